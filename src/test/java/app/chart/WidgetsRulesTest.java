/*
 * Pins down the drawing rules the widgets apply: text and icon colours per swatch, background
 * opacity, the week chart's scale and today label, month cell levels and hidden rows, pie slice
 * order, where a widget's size comes from, and deletion. Each test places a widget through
 * Robolectric's ShadowAppWidgetManager, calls a FocusWidgetUpdater method with an IDItem built by
 * item(), then reads the applied view back with getViewFor. It compares that view's bitmaps pixel
 * for pixel with what FocusImageRenderer draws for the expected inputs. Focus data is saved fresh
 * before every test, and store() overlays single keys on that baseline. Native graphics make the
 * bitmaps real, and the xhdpi qualifier fixes scale at 2.
 */
package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.dorvolor.focusFighting.R;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MonthDataModel;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.MonthlyFocusWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.PieChartWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.provider.WeeklyFocusWidget;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.widget.FocusWidgetProvider;
import app.widget.draw.DateUtils;
import app.widget.draw.FocusImageRenderer;
import prefs.PrefsHelper;

/** The drawing rules the widgets rest on, read back from the views the widget host applied. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class WidgetsRulesTest {

    /**
     * creamPalette[1] is the preset swatch that switches the widgets to white text and preset
     * icons; creamPalette[0] is a plain swatch drawn in the theme text colour.
     */
    private static final int PRESET = PieChartThemes.creamPalette[1];
    private static final int PLAIN = PieChartThemes.creamPalette[0];

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    /**
     * Bitmap pixels are dp times the rounded-up density; at xhdpi the density is 2.0, so a 321 dp
     * width becomes 642 px.
     */
    private final int scale = (int) Math.ceil(context.getResources().getDisplayMetrics().density);

    /**
     * Runs before every test so each starts from the same focusData, with 95 minutes as the week's
     * peak.
     */
    @Before
    public void storeFocusData() {
        FocusWidgetUtil.saveFocusData(context, WidgetsTest.focusData());
    }

    /**
     * Starts from a full copy of focusData so only the given keys differ from the baseline; each
     * call replaces what the previous one saved.
     */
    private void store(Map<String, Object> changes) {
        Map<String, Object> data = WidgetsTest.focusData();
        data.putAll(changes);
        FocusWidgetUtil.saveFocusData(context, data);
    }

    /**
     * Every test passes 0 as the first constructor argument; alpha is the opacity as a percentage
     * from 0 to 100.
     */
    private static IDItem item(int id, int type, int color, int alpha) {
        IDItem item = new IDItem(0, id, type);
        item.setColor(color);
        item.setAlpha(alpha);
        return item;
    }

    private static Bitmap bitmap(View widget, int id) {
        return WidgetsTest.bitmap(widget, id);
    }

    /**
     * Icon colours are checked by this one middle pixel.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void presetAndOtherSwatchesColourTextIconsAndBackground() {
        int id = widgets.createWidget(PieChartWidget.class, R.layout.widget_pie_chart);
        FocusWidgetUpdater.updatePieChartWidget(context, item(id, 1, PRESET, 50));
        View widget = widgets.getViewFor(id);
        // For the preset swatch the day text is plain white and the English weekday is white at
        // alpha 0x66.
        assertEquals(Color.WHITE, ((TextView) widget.findViewById(R.id.tv_day)).getCurrentTextColor());
        assertEquals(0x66FFFFFF, ((TextView) widget.findViewById(R.id.tv_week_en)).getCurrentTextColor());
        // Preset colours get the black icons here; the week and month widgets use white ones.
        assertEquals(Color.BLACK, centre(bitmap(widget, R.id.refresh)));
        assertEquals(Color.BLACK, centre(bitmap(widget, R.id.settings)));
        // Opacity 50 of 100 gives the background alpha 127.
        assertTrue(bitmap(widget, R.id.img_bg).sameAs(FocusImageRenderer.createHeaderBackground(
                321, 324, 20, ColorUtils.setAlphaComponent(PRESET, 127), context)));

        // At full opacity the plain swatch reaches the background unchanged, so it is compared
        // with PLAIN itself.
        FocusWidgetUpdater.updatePieChartWidget(context, item(id, 1, PLAIN, 100));
        assertEquals(PieChartThemes.textColor, ((TextView) widget.findViewById(R.id.tv_day)).getCurrentTextColor());
        // Plain swatches draw both icons in the grey 0xFF666666.
        assertEquals(0xFF666666, centre(bitmap(widget, R.id.refresh)));
        assertEquals(0xFF666666, centre(bitmap(widget, R.id.settings)));
        assertTrue(bitmap(widget, R.id.img_bg).sameAs(
                FocusImageRenderer.createHeaderBackground(321, 324, 20, PLAIN, context)));

        // The week widget flips the icon rule: the preset swatch gets white icons and the plain
        // one gets the grey.
        int week = widgets.createWidget(WeeklyFocusWidget.class, R.layout.widget_weekly_focus);
        FocusWidgetUpdater.updateWeeklyFocusWidget(context, item(week, 5, PRESET, 100));
        assertEquals(Color.WHITE, centre(bitmap(widgets.getViewFor(week), R.id.refresh)));
        FocusWidgetUpdater.updateWeeklyFocusWidget(context, item(week, 5, PLAIN, 100));
        assertEquals(0xFF666666, centre(bitmap(widgets.getViewFor(week), R.id.settings)));
    }

    /**
     * Reproduces an axis label as the week chart draws it: 46 by 14, right aligned, in the text
     * colour at alpha 127, so bitmaps can be compared pixel for pixel.
     */
    private Bitmap axisLabel(String text) {
        return FocusImageRenderer.createRightAlignedTextBitmap(text, 46, 14,
                ColorUtils.setAlphaComponent(PieChartThemes.textColor, 127), 10, context);
    }

    @Test
    public void weekScaleRoundsUpToHalfHoursAndTodayReadsJin() {
        int id = widgets.createWidget(WeeklyFocusWidget.class, R.layout.widget_weekly_focus);
        IDItem item = item(id, 5, PLAIN, 100);
        FocusWidgetUpdater.updateWeeklyFocusWidget(context, item);
        View widget = widgets.getViewFor(id);
        // A 95-minute peak puts the top of the scale at 120.
        assertTrue(bitmap(widget, R.id.img_time_1).sameAs(axisLabel(DateUtils.formatMinutes(120))));
        // The scale falls 30 minutes per label, 120 then 90, reaching "0" at the fifth.
        assertTrue(bitmap(widget, R.id.img_time_2).sameAs(axisLabel(DateUtils.formatMinutes(90))));
        assertTrue(bitmap(widget, R.id.img_time_5).sameAs(axisLabel("0")));
        // Column 1 holds 95 minutes, so its bar fills 95 / 120 of the height; false asks for the
        // bar drawn for a plain swatch.
        assertTrue(bitmap(widget, R.id.img_1).sameAs(FocusImageRenderer.createProgressBar(95 / 120.0, false)));

        // Rounding up to half hours gives ceil(95 / 30) * 30 = 120 for the old peak, while a peak
        // of 90 is already a multiple of 30, so the scale tops out at 90 and the 90-minute bar in
        // column 0 is full.
        store(Map.of("weekValueList", Arrays.asList(90, 30, 0, 0, 0, 0, 0)));
        FocusWidgetUpdater.updateWeeklyFocusWidget(context, item);
        assertTrue(bitmap(widget, R.id.img_time_1).sameAs(axisLabel(DateUtils.formatMinutes(90))));
        assertTrue(bitmap(widget, R.id.img_0).sameAs(FocusImageRenderer.createProgressBar(1, false)));

        // An empty week still gets a 120-minute axis.
        store(Map.of("weekValueList", Arrays.asList(0, 0, 0, 0, 0, 0, 0), "weekStart", 7));
        FocusWidgetUpdater.updateWeeklyFocusWidget(context, item);
        assertTrue(bitmap(widget, R.id.img_time_1).sameAs(axisLabel(DateUtils.formatMinutes(120))));

        // getWeekOffset gives today's column in the week as rotated by the stored start; other is
        // the next column, wrapping 6 to 0, so it is never today.
        int today = FocusWidgetUtil.getWeekOffset(context);
        int other = (today + 1) % 7;
        int[] labels = {R.id.img_week1, R.id.img_week2, R.id.img_week3, R.id.img_week4,
                R.id.img_week5, R.id.img_week6, R.id.img_week7};
        // Today's column shows "今" in the full text colour, while the other days show their
        // weekday label at alpha 127.
        assertTrue(bitmap(widget, labels[today]).sameAs(FocusImageRenderer.createCenteredTextBitmap(
                "今", 16, 16, PieChartThemes.textColor, 10, context)));
        assertTrue(bitmap(widget, labels[other]).sameAs(FocusImageRenderer.createCenteredTextBitmap(
                FocusWidgetUtil.getWeekLabels(context).get(other), 16, 16,
                ColorUtils.setAlphaComponent(PieChartThemes.textColor, 127), 10, context)));
    }

    @Test
    public void monthCellsGetLevelsByMinutesAndShortMonthsHideRows() {
        // The first nine values sit on either side of each level boundary (120 and 121, 300 and
        // 301, 480 and 481, 720 and 721), and zeros pad the list to 43.
        List<Integer> month = new ArrayList<>();
        month.addAll(Arrays.asList(0, 120, 121, 300, 301, 480, 481, 720, 721));
        while (month.size() < 43) month.add(0);
        store(Map.of("monthValueList", month));
        int id = widgets.createWidget(MonthlyFocusWidget.class, R.layout.widget_monthly_focus);
        IDItem item = item(id, 6, PLAIN, 100);
        FocusWidgetUpdater.updateMonthlyWidget(context, item);
        View widget = widgets.getViewFor(id);
        MonthDataModel model = FocusWidgetUtil.buildMonthData(context);
        int[] cells = {R.id.img_0_0, R.id.img_0_1, R.id.img_0_2, R.id.img_0_3, R.id.img_0_4,
                R.id.img_0_5, R.id.img_0_6, R.id.img_1_0, R.id.img_1_1};
        // Expected levels: 0 for no time, 1 up to 120, 2 up to 300, 3 up to 480, 4 up to 720 and 5
        // above, so 121 is level 2 and 721 is level 5.
        int[] levels = {0, 1, 2, 2, 3, 3, 4, 4, 5};
        for (int i = 0; i < cells.length; i++) {
            int minutes = month.get(i);
            // Cells with no minutes get an empty caption; the last flag is false only for cells
            // before the month's first day.
            Bitmap expected = FocusImageRenderer.createDayBadge(model.getDayList()[i],
                    minutes > 0 ? DateUtils.formatMinutes(minutes) : "", levels[i], PieChartThemes.textColor,
                    PieChartThemes.highlightColor, false, 100, context, i >= model.getStartIndex());
            assertTrue("cell " + i, bitmap(widget, cells[i]).sameAs(expected));
        }

        // Each week start shifts the month's first day; rows 5 and 6 show only when it reaches them.
        for (int start = 1; start <= 7; start++) {
            store(Map.of("weekStart", start));
            FocusWidgetUpdater.updateMonthlyWidget(context, item);
            // Row 5 starts at cell 28 and row 6 at cell 35, so 30 days starting at index 6 end at
            // 35 and need both rows, while 28 days starting at 0 end at 27 and need neither.
            int end = FocusWidgetUtil.buildMonthData(context).getEndIndex();
            assertEquals(end >= 28 ? View.VISIBLE : View.GONE, widget.findViewById(R.id.ll_line_5).getVisibility());
            assertEquals(end >= 35 ? View.VISIBLE : View.GONE, widget.findViewById(R.id.ll_line_6).getVisibility());
        }
    }

    /** The pie pixel at the given angle, clockwise from three o'clock, in the ring's middle. */
    private int slice(Bitmap chart, double degrees) {
        // 62 dp from the centre lies inside the ring; y grows downward on a bitmap, so positive
        // angles turn clockwise.
        double r = 62 * scale;
        return chart.getPixel((int) (chart.getWidth() / 2 + r * Math.cos(Math.toRadians(degrees))),
                (int) (chart.getHeight() / 2 + r * Math.sin(Math.toRadians(degrees))));
    }

    @Test
    public void pieSlicesRunLongestFirstAndNoTimeShowsTheEmptyState() {
        int id = widgets.createWidget(PieChartWidget.class, R.layout.widget_pie_chart);
        FocusWidgetUpdater.updatePieChartWidget(context, item(id, 1, PLAIN, 100));
        Bitmap chart = bitmap(widgets.getViewFor(id), R.id.img_chart);
        // Stored order 读书 20, 写作 95, 运动 40: drawn from 0° as 写作, 运动, 读书.
        assertEquals(0xFF4CAF50, slice(chart, 15));
        assertEquals(0xFF2196F3, slice(chart, 260));
        assertEquals(0xFFF44336, slice(chart, 325));

        // A single tag with zero minutes makes the day's total zero.
        store(Map.of("todayFocusList", "[{\"name\":\"读书\",\"focusTime\":0,\"color\":4294198070}]"));
        FocusWidgetUpdater.updatePieChartWidget(context, item(id, 1, PLAIN, 100));
        chart = bitmap(widgets.getViewFor(id), R.id.img_chart);
        // The ring is transparent at both sampled angles, yet the bitmap is not blank, so
        // something is still drawn for the empty state.
        assertEquals(0, Color.alpha(slice(chart, 15)));
        assertEquals(0, Color.alpha(slice(chart, 325)));
        assertFalse(chart.sameAs(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), chart.getConfig())));
    }

    @Test
    public void sizeIsTheGivenOneThenTheStoredOneThenTheFallback() {
        int id = widgets.createWidget(FocusWidgetProvider.class, R.layout.widget_today_focus);
        IDItem item = item(id, 12, PieChartThemes.deepPalette[0], 100);
        FocusWidgetUpdater.updateTodayFocusWidget(context, item);
        View widget = widgets.getViewFor(id);
        // With no size given or stored, the drawing falls back to 321 by 324 dp.
        assertEquals(321 * scale, bitmap(widget, R.id.img_bg).getWidth());
        assertEquals(324 * scale, bitmap(widget, R.id.img_bg_2).getHeight());

        // The size saved under id + 1 must not reach this widget, because sizes are kept per id.
        FocusWidgetUtil.saveWidgetSize(context, new Size(300, 250), id);
        FocusWidgetUtil.saveWidgetSize(context, new Size(280, 140), id + 1);
        FocusWidgetUpdater.updateTodayFocusWidget(context, item);
        assertEquals(300 * scale, bitmap(widget, R.id.img_bg).getWidth());
        assertEquals(250 * scale, bitmap(widget, R.id.img_bg_2).getHeight());

        // A size passed to the call wins over the stored 300 by 250.
        FocusWidgetUpdater.updateTodayFocusWidget(context, item, new Size(200, 150));
        assertEquals(200 * scale, bitmap(widget, R.id.img_bg).getWidth());
        assertEquals(150 * scale, bitmap(widget, R.id.img_bg_2).getHeight());
    }

    @Test
    public void deleteRemovesOneEntryPerId() {
        int id = widgets.createWidget(FocusWidgetProvider.class, R.layout.widget_today_focus);
        // Two entries share id, and the alpha values 1 to 4 tag each entry so the survivors can be
        // told apart.
        List<IDItem> stored = Arrays.asList(item(id, 12, PLAIN, 1), item(id, 12, PLAIN, 2),
                item(id + 1, 12, PLAIN, 3), item(id + 2, 12, PLAIN, 4));
        PrefsHelper.putString(context, "TYPE_TODAY_FOCUS", new Gson().toJson(stored));
        // Deleting id and id + 1 removes one entry for each: the first id entry goes and the one
        // with alpha 2 stays, id + 1's only entry goes, and 2 of the 4 remain.
        widgets.getAppWidgetProviderFor(id).onDeleted(context, new int[]{id, id + 1});
        List<IDItem> left = FocusWidgetUtil.loadItemList(context, "TYPE_TODAY_FOCUS");
        assertEquals(2, left.size());
        assertEquals(2, left.get(0).getAlpha());
        assertEquals(id + 2, left.get(1).getWidgetId());
    }
}
