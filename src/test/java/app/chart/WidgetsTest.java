/*
 * Walks each widget type through its life as a home screen would: placement, the configure screen,
 * the first drawing, resizing, the refresh, settings and jump taps, deletion and disabling.
 * place() and use() hold these shared steps, handing on the IDItem saved for the widget. Each
 * widget test names its provider, layout, configure screen, type number and palette, checks its
 * own drawing and names its jump view. focusData() is the baseline map the other test classes also
 * use; it is saved before every test here, and EventBus sticky events are cleared at the same
 * time. Tests for the pet scene, the Dart refresh call and the configure screen's edit and no-id
 * paths follow.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolor.focusFighting.MainActivity;
import com.dorvolor.focusFighting.R;
import com.dorvolor.focusFighting.focus_fighting.widget.configure.ConfigureActivity;
import com.dorvolor.focusFighting.focus_fighting.widget.configure.MonthlyFocusConfigure;
import com.dorvolor.focusFighting.focus_fighting.widget.configure.PieChartConfigure;
import com.dorvolor.focusFighting.focus_fighting.widget.configure.TodayFocusConfigure;
import com.dorvolor.focusFighting.focus_fighting.widget.configure.WeeklyFocusConfigure;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MonthDataModel;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MyEventMessage;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.MonthlyFocusWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.PetSceneWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.PieChartWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.WeeklyFocusWidget;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.widget.FocusWidgetProvider;
import app.widget.draw.DateUtils;
import app.widget.draw.FocusImageRenderer;
import app.widget.draw.WidgetStateStore;
import prefs.PrefsHelper;

/** Each widget placed, configured, drawn and used as the home screen does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class WidgetsTest {

    /**
     * Tags in the JSON form the Dart side sends, each with a name, its minutes and a colour as a
     * decimal number too large for a signed int; the 95-minute 写作 entry is the week's peak and the
     * pie's largest slice.
     */
    static final String TAGS = "[{\"name\":\"读书\",\"focusTime\":20,\"color\":4294198070},"
            + "{\"name\":\"写作\",\"focusTime\":95,\"color\":4283215696},"
            + "{\"name\":\"运动\",\"focusTime\":40,\"color\":4280391411}]";

    final Context context = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(context);
    final ShadowAppWidgetManager widgets = shadowOf(manager);
    /**
     * The density is rounded up, to 2 at xhdpi, to turn dp sizes into bitmap pixels.
     */
    final int scale = (int) Math.ceil(context.getResources().getDisplayMetrics().density);

    /** The focus data as refreshFocusData receives it from the Dart side. */
    static Map<String, Object> focusData() {
        // Every map and list is mutable and built fresh on each call, so tests can put or remove
        // keys without affecting each other.
        Map<String, Object> data = new HashMap<>();
        data.put("todayFocusList", TAGS);
        data.put("todayFocusMinutes", 155);
        Map<String, Object> day = new HashMap<>();
        // The day entry is dated today so it counts as current data.
        day.put("date", DateUtils.formatDate(new Date()));
        day.put("minutes", 155);
        data.put("dayFocusList", new ArrayList<>(Arrays.asList(day)));
        // Week start 1 puts Monday in column 0.
        data.put("weekStart", 1);
        data.put("weekValueList", new ArrayList<>(Arrays.asList(20, 95, 40, 0, 0, 0, 0)));
        List<Integer> month = new ArrayList<>();
        // Index i holds i % 7 * 100, so values run from 0 to 600 and repeat every row: index 9 is
        // 200 and index 41 is 600.
        for (int i = 0; i < 43; i++) month.add(i % 7 * 100);
        data.put("monthValueList", month);
        return data;
    }

    @Before
    public void storeFocusData() {
        FocusWidgetUtil.saveFocusData(context, focusData());
        // The settings tap posts a sticky MyEventMessage, and clearing them keeps one test's
        // message from satisfying the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    static Bitmap bitmap(View root, int id) {
        ImageView view = root.findViewById(id);
        // Returns null for an ImageView with no drawable, which the pet test relies on; any
        // drawable that is set is expected to be a BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int[] colors(IDItem item) {
        // Index 1 of the returned array is the colour the tests compare text and duration drawings
        // against.
        return FocusWidgetUtil.buildWidgetColors(item.getColor(), item.getAlpha());
    }

    /**
     * Places a widget, runs its configure screen (second swatch, opacity 60, done) and checks the
     * preview, the stored item, the result and the first drawing of the widget's background.
     */
    IDItem place(Class<? extends AppWidgetProvider> provider, int layout,
                 Class<? extends Activity> configure, int type, int[] palette) {
        // The id from createWidget reaches the configure screen as EXTRA_APPWIDGET_ID, the way the
        // launcher passes it.
        int id = widgets.createWidget(provider, layout);
        Activity screen = Robolectric.buildActivity(configure,
                new Intent(context, configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        Bitmap first = bitmap(screen.findViewById(android.R.id.content), R.id.img_eg);
        RecyclerView swatches = screen.findViewById(R.id.recyclerview);
        // There is one swatch per palette entry, laid out horizontally.
        assertEquals(palette.length, swatches.getChildCount());
        assertEquals(RecyclerView.HORIZONTAL, swatches.getOrientation());
        // Picking the second swatch must move the selection marker and change the preview, and
        // opacity 60 must change the preview again.
        swatches.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, swatches.getChildAt(1).findViewById(R.id.img_select).getVisibility());
        assertEquals(View.INVISIBLE, swatches.getChildAt(0).findViewById(R.id.img_select).getVisibility());
        Bitmap second = bitmap(screen.findViewById(android.R.id.content), R.id.img_eg);
        assertFalse(first.sameAs(second));
        ((SeekBar) screen.findViewById(R.id.sb_opacity)).setProgress(60);
        assertEquals("60", ((TextView) screen.findViewById(R.id.tv_opacity)).getText().toString());
        assertFalse(second.sameAs(bitmap(screen.findViewById(android.R.id.content), R.id.img_eg)));

        // Completion must finish with RESULT_OK and the same id, without which the launcher drops
        // a widget that has a configure screen; by then the item is saved and the background
        // drawn.
        screen.findViewById(R.id.ll_completed).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        // The lookup searches the list stored for the given type number.
        IDItem item = FocusWidgetUtil.findItemByWidgetId(context, id, type);
        assertEquals(palette[1], item.getColor());
        assertEquals(60, item.getAlpha());
        assertNotNull(bitmap(widgets.getViewFor(id), R.id.img_bg));
        return item;
    }

    /** Resize, refresh, settings, jump, delete and disable, with the view the jump tap sits on. */
    void use(IDItem item, int jumpView, boolean disableClears) {
        int id = item.getWidgetId();
        String key = FocusWidgetUtil.getTypeKey(item.getWidgetType());
        Bundle options = new Bundle();
        // A maximum of 250 by 200 dp is the size the host reports after a resize.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, 250);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 200);
        manager.updateAppWidgetOptions(id, options);
        // The new size is stored for the id and used for the redraw, which comes out at 500 by 400
        // px at xhdpi.
        assertEquals(250, FocusWidgetUtil.getWidgetSize(context, id).getWidth());
        Bitmap resized = bitmap(widgets.getViewFor(id), R.id.img_bg);
        assertEquals(250 * scale, resized.getWidth());
        assertEquals(200 * scale, resized.getHeight());

        // Refresh redraws from the stored item, here changed behind the widget's back.
        item.setAlpha(20);
        // The list under the type key is replaced by this one item with alpha 20.
        PrefsHelper.putString(context, key, new Gson().toJson(Arrays.asList(item)));
        widgets.getViewFor(id).findViewById(R.id.refresh).performClick();
        // Tap handling is posted to the main looper, so the looper is run before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap refreshed = bitmap(widgets.getViewFor(id), R.id.img_bg);
        assertFalse(resized.sameAs(refreshed));
        // The redraw keeps the 250 dp width stored by the resize.
        assertEquals(250 * scale, refreshed.getWidth());

        ComponentName launcher = new ComponentName(context, MainActivity.class);
        // Settings opens MainActivity and, within a second, posts a sticky event of type 0
        // carrying this widget's item; idleFor runs that delayed work.
        widgets.getViewFor(id).findViewById(R.id.settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MyEventMessage message = EventBus.getDefault().getStickyEvent(MyEventMessage.class);
        assertEquals(0, message.getType());
        assertEquals(id, message.getIdItem().getWidgetId());

        // The jump tap also opens MainActivity and leaves statisticsPage under jumpUrl.
        widgets.getViewFor(id).findViewById(jumpView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(launcher, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
        assertEquals("statisticsPage", PrefsHelper.getString(context, "jumpUrl"));

        AppWidgetProvider provider = widgets.getAppWidgetProviderFor(id);
        // A second entry of the same type, 100 ids away, must survive the deletion of this one.
        IDItem other = new IDItem(0, id + 100, item.getWidgetType());
        PrefsHelper.putString(context, key, new Gson().toJson(Arrays.asList(item, other)));
        // The deleted broadcast removes only the entry for id.
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertNull(FocusWidgetUtil.findItemByWidgetId(context, id, item.getWidgetType()));
        assertNotNull(FocusWidgetUtil.findItemByWidgetId(context, id + 100, item.getWidgetType()));
        // Disabling clears the type's whole list for some widgets and keeps it for others, as
        // disableClears states per test.
        provider.onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        assertEquals(disableClears ? 0 : 1, FocusWidgetUtil.loadItemList(context, key).size());
    }

    @Test
    public void todayFocusWidget() {
        // Type 12 uses deepPalette; its time image shows the 155 minutes stored for today in the
        // theme colour.
        IDItem item = place(FocusWidgetProvider.class, R.layout.widget_today_focus,
                TodayFocusConfigure.class, 12, PieChartThemes.deepPalette);
        View widget = widgets.getViewFor(item.getWidgetId());
        assertTrue(bitmap(widget, R.id.img_times).sameAs(
                FocusImageRenderer.createDurationText(155, context, colors(item)[1])));
        // Before any resize, the second background is 321 dp wide.
        assertEquals(321 * scale, bitmap(widget, R.id.img_bg_2).getWidth());
        use(item, R.id.ll_today_focus, false);
    }

    /** A8: refreshFocusData from the Dart side saves the data and redraws the placed widgets. */
    @Test
    public void refreshFocusDataRedrawsThePlacedWidgets() {
        // The item is stored directly, with no configure step, so the refresh call must find the
        // placed widget from its stored entry.
        int id = widgets.createWidget(FocusWidgetProvider.class, R.layout.widget_today_focus);
        IDItem item = new IDItem(0, id, 12);
        PrefsHelper.putString(context, "TYPE_TODAY_FOCUS", new Gson().toJson(Arrays.asList(item)));
        Map<String, Object> data = focusData();
        // 30 minutes differs from the 155 saved before the test, so a matching drawing shows a
        // redraw with the new data.
        data.put("todayFocusMinutes", 30);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.focusFighting.MethodChannel", "refreshFocusData", data);
        controller.destroy();
        assertTrue(bitmap(widgets.getViewFor(id), R.id.img_times).sameAs(
                FocusImageRenderer.createDurationText(30, context, colors(item)[1])));
    }

    @Test
    public void weeklyFocusWidget() {
        // Weekly widgets are type 5 with the cream palette, so place() picks creamPalette[1], the
        // preset swatch.
        IDItem item = place(WeeklyFocusWidget.class, R.layout.widget_weekly_focus,
                WeeklyFocusConfigure.class, 5, PieChartThemes.creamPalette);
        View widget = widgets.getViewFor(item.getWidgetId());
        // Preset colour 1: white bars over a 120-minute scale.
        assertTrue(bitmap(widget, R.id.img_1).sameAs(FocusImageRenderer.createProgressBar(95 / 120.0, true)));
        // Column 3 holds 0 minutes and still gets a bar bitmap, drawn at 0.
        assertTrue(bitmap(widget, R.id.img_3).sameAs(FocusImageRenderer.createProgressBar(0, true)));
        // Before any resize, the weekly background is 148 dp tall.
        assertEquals(148 * scale, bitmap(widget, R.id.img_bg).getHeight());
        use(item, R.id.ll_week, true);
    }

    @Test
    public void monthlyFocusWidget() {
        IDItem item = place(MonthlyFocusWidget.class, R.layout.widget_monthly_focus,
                MonthlyFocusConfigure.class, 6, PieChartThemes.creamPalette);
        View widget = widgets.getViewFor(item.getWidgetId());
        MonthDataModel month = FocusWidgetUtil.buildMonthData(context);
        int theme = colors(item)[1];
        // The duration text takes the theme colour from buildWidgetColors, and week start 1 makes
        // the first weekday label 一.
        assertEquals(theme, ((TextView) widget.findViewById(R.id.tv_duration_0)).getCurrentTextColor());
        assertEquals("一", ((TextView) widget.findViewById(R.id.tv_week1)).getText().toString());
        // Cell 9 holds 200 minutes (level 2), in white for a preset colour.
        Bitmap cell = FocusImageRenderer.createDayBadge(month.getDayList()[9], DateUtils.formatMinutes(200), 2,
                theme, 0xFFFFFFFF, true, 60, context, 9 >= month.getStartIndex() && 9 <= month.getEndIndex());
        assertTrue(bitmap(widget, R.id.img_1_2).sameAs(cell));
        // Before any resize, the monthly background is 338 dp wide.
        assertEquals(338 * scale, bitmap(widget, R.id.img_bg).getWidth());
        use(item, R.id.ll_month, true);
    }

    @Test
    public void pieChartWidget() {
        IDItem item = place(PieChartWidget.class, R.layout.widget_pie_chart,
                PieChartConfigure.class, 1, PieChartThemes.lightPastelPalette);
        View widget = widgets.getViewFor(item.getWidgetId());
        // The texts for tv_day, tv_week_cn and tv_date sit at indexes 0, 2 and 3 of the returned
        // array.
        String[] today = FocusWidgetUtil.getTodayDateTexts();
        assertEquals(today[0], ((TextView) widget.findViewById(R.id.tv_day)).getText().toString());
        assertEquals(today[2], ((TextView) widget.findViewById(R.id.tv_week_cn)).getText().toString());
        assertEquals(today[3], ((TextView) widget.findViewById(R.id.tv_date)).getText().toString());
        // The chart must equal a fresh render from the stored tags with the item's colour and
        // opacity 60.
        assertTrue(bitmap(widget, R.id.img_chart).sameAs(FocusImageRenderer.createTagPieChart(
                FocusWidgetUtil.loadTagList(context), item.getColor(), 60, context)));
        use(item, R.id.ll_pie, true);
    }

    @Test
    public void petSceneDrawsTheDefaultPetWithoutAPartnerImage() {
        int id = widgets.createWidget(PetSceneWidget.class, R.layout.widget_pet_scene);
        // Type 13 is stored under PET_SCENE_STRING; with mini set, the checks below expect the top
        // padding hidden and the bottom padding shown.
        IDItem item = new IDItem(0, id, 13);
        item.setMini(true);
        PrefsHelper.putString(context, "PET_SCENE_STRING", new Gson().toJson(Arrays.asList(item)));
        WidgetStateStore.updateLastActionTime(context);
        FocusWidgetUpdater.updateAllPetScenes(context);
        View widget = widgets.getViewFor(id);
        // No partner image is stored, so img_pet stays empty while the default pet is drawn 53 dp
        // wide.
        assertNull(bitmap(widget, R.id.img_pet));
        assertEquals(53 * scale, bitmap(widget, R.id.img_pet_default).getWidth());
        assertEquals(158 * scale, bitmap(widget, R.id.img_bg).getWidth());
        // With no focus state saved, the timer is INVISIBLE, which keeps its space in the layout.
        assertEquals(View.INVISIBLE, widget.findViewById(R.id.layout_timer).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.layout_padding_top).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.layout_padding_bottom8).getVisibility());

        // A countdown running for ten more minutes shows the timer.
        Map<String, Object> state = new HashMap<>();
        state.put("focusType", 0);
        // Both dates are saved as text in the yyyy-MM-dd HH:mm:ss form.
        state.put("startDate", DateUtils.formatWithPattern(new Date(), "yyyy-MM-dd HH:mm:ss"));
        state.put("endDate", DateUtils.formatWithPattern(new Date(System.currentTimeMillis() + 600000), "yyyy-MM-dd HH:mm:ss"));
        state.put("focusState", 0);
        WidgetStateStore.saveFocusState(context, state);
        FocusWidgetUpdater.updateAllPetScenes(context);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.layout_timer).getVisibility());
        // A running timer shows the timer layout and hides tv_extent_mini.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.tv_extent_mini).getVisibility());
    }

    @Test
    public void configureWithoutWidgetIdFinishesWithoutResult() {
        // Started without EXTRA_APPWIDGET_ID, the screen finishes at once with RESULT_CANCELED and
        // stores nothing for type 5.
        Activity screen = Robolectric.buildActivity(WeeklyFocusConfigure.class).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(0, FocusWidgetUtil.loadItemListByType(context, 5).size());
    }

    @Test
    public void configureActivityEditsAPlacedWidget() {
        int id = widgets.createWidget(PieChartWidget.class, R.layout.widget_pie_chart);
        // The edited widget's entry comes second, after another pie entry, so the save has to find
        // it by id.
        IDItem item = new IDItem(0, id, 1);
        item.setColor(PieChartThemes.lightPastelPalette[2]);
        item.setAlpha(80);
        PrefsHelper.putString(context, "TYPE_PIE", new Gson().toJson(Arrays.asList(new IDItem(0, id + 1, 1), item)));
        // ConfigureActivity takes the item as JSON in the idItem extra and preselects swatch 2 and
        // opacity 80 from it.
        Activity screen = Robolectric.buildActivity(ConfigureActivity.class, new Intent(context, ConfigureActivity.class)
                .putExtra("idItem", new Gson().toJson(item))).setup().get();
        RecyclerView swatches = screen.findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, swatches.getChildAt(2).findViewById(R.id.img_select).getVisibility());
        SeekBar opacity = screen.findViewById(R.id.sb_opacity);
        assertEquals(80, opacity.getProgress());
        Bitmap before = bitmap(screen.findViewById(android.R.id.content), R.id.img_eg);
        swatches.getChildAt(4).performClick();
        opacity.setProgress(40);
        // Swatch 4 and opacity 40 must redraw the preview.
        assertFalse(before.sameAs(bitmap(screen.findViewById(android.R.id.content), R.id.img_eg)));

        screen.findViewById(R.id.ll_completed).performClick();
        IDItem saved = FocusWidgetUtil.findItemByWidgetId(context, id, 1);
        assertEquals(PieChartThemes.lightPastelPalette[4], saved.getColor());
        assertEquals(40, saved.getAlpha());
        // Saving replaces the entry in place, so the list still has two entries.
        assertEquals(2, FocusWidgetUtil.loadItemListByType(context, 1).size());
        assertTrue(bitmap(widgets.getViewFor(id), R.id.img_chart).sameAs(FocusImageRenderer.createTagPieChart(
                FocusWidgetUtil.loadTagList(context), saved.getColor(), 40, context)));
        // Afterwards the screen finishes and starts an intent with CATEGORY_HOME.
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // A type 11 entry, which no widget here draws, keeps its edit too.
        IDItem timing = new IDItem(0, id + 2, 11);
        // Type 11 is stored under TYPE_TIMING and uses deepPalette, so swatch 3 saves
        // deepPalette[3].
        PrefsHelper.putString(context, "TYPE_TIMING", new Gson().toJson(Arrays.asList(timing)));
        screen = Robolectric.buildActivity(ConfigureActivity.class, new Intent(context, ConfigureActivity.class)
                .putExtra("idItem", new Gson().toJson(timing))).setup().get();
        ((RecyclerView) screen.findViewById(R.id.recyclerview)).getChildAt(3).performClick();
        ((SeekBar) screen.findViewById(R.id.sb_opacity)).setProgress(30);
        screen.findViewById(R.id.ll_completed).performClick();
        saved = FocusWidgetUtil.findItemByWidgetId(context, id + 2, 11);
        assertEquals(PieChartThemes.deepPalette[3], saved.getColor());
        assertEquals(30, saved.getAlpha());
    }
}
