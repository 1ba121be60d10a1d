/*
 * Checks the focus data store end to end: refreshFocusData over the Flutter channel, or
 * saveFocusData directly, writes the values, and the FocusWidgetUtil loaders, DateUtils helpers
 * and PieChartThemes getters read them back the way the widgets do. Tests that need data save it
 * first. Robolectric gives each test fresh preferences, which the empty-store checks in
 * missingValuesFallBack rely on. Several tests then overwrite single preference keys (the focus
 * date, the week start, the pie theme id) to steer the readers into their fallback and stale-data
 * branches.
 */
package app.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;

import com.dorvolor.focusFighting.MainActivity;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.FocusData;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MonthDataModel;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.TagFocusModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.widget.draw.DateUtils;
import prefs.PrefsHelper;

/** The focus data store: what refreshFocusData saves and the widgets read back. */
@RunWith(RobolectricTestRunner.class)
public class FocusStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refreshFocusDataSavesWhatTheWidgetsReadBack() {
        // The message goes through the activity's Flutter engine with the channel name and method
        // the Dart side uses, so the handler is covered as well as saveFocusData.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger().send("com.focusFighting.MethodChannel", "refreshFocusData", WidgetsTest.focusData());
        controller.destroy();

        // 155 comes straight from todayFocusMinutes, and the stored week start 1 puts Monday
        // first.
        assertEquals(155, FocusWidgetUtil.getDisplayMinutes(context));
        assertEquals(1, FocusWidgetUtil.getWeekStart(context));
        assertArrayEquals(new int[]{20, 95, 40, 0, 0, 0, 0}, FocusWidgetUtil.loadWeekList(context));
        // focusData fills index i with i % 7 * 100, so index 41 holds 41 % 7 = 6 times 100, which
        // is 600.
        int[] month = FocusWidgetUtil.loadMonthList(context);
        assertEquals(43, month.length);
        assertEquals(600, month[41]);
        // Tags come back in their JSON order, so index 1 is the second entry, 写作 with 95 minutes
        // and its stored colour.
        List<TagFocusModel> tags = FocusWidgetUtil.loadTagList(context);
        assertEquals(3, tags.size());
        assertEquals("写作", tags.get(1).getName());
        assertEquals(95, tags.get(1).getFocusTime());
        assertEquals(0xFF4CAF50, tags.get(1).getColor());
    }

    @Test
    public void missingValuesFallBack() {
        // An unknown key yields the helper's default text rather than null.
        assertEquals("默认值", PrefsHelper.getString(context, "no such key"));
        // Nothing has been saved in this test yet, so the minutes read 0, the week is seven zeros
        // and the tag list is empty rather than null.
        assertEquals(0, FocusWidgetUtil.getDisplayMinutes(context));
        assertArrayEquals(new int[7], FocusWidgetUtil.loadWeekList(context));
        assertEquals(0, FocusWidgetUtil.loadTagList(context).size());

        // The keys are removed from a full data map so every other value still saves normally.
        Map<String, Object> data = WidgetsTest.focusData();
        data.remove("weekStart");
        data.remove("todayFocusMinutes");
        FocusWidgetUtil.saveFocusData(context, data);
        // Both are stored as the text "null": the week starts on Monday and no minutes count.
        assertEquals(1, FocusWidgetUtil.getWeekStart(context));
        assertEquals(0, FocusWidgetUtil.getDisplayMinutes(context));
        // parseInt returns the parsed value when the text is a number; only the unparseable "null"
        // above ended at 1.
        assertEquals(7, DateUtils.parseInt("7", 1));
    }

    @Test
    public void dataFromAnEarlierWeekOrMonthCountsAsEmpty() {
        FocusWidgetUtil.saveFocusData(context, WidgetsTest.focusData());
        // Only the saved focus date is moved seven days back, which puts the untouched data in an
        // earlier week, so the week list and today's minutes read as empty.
        PrefsHelper.putString(context, "SQL_STR_FOCUS_DATE",
                DateUtils.formatDate(DateUtils.addDays(new Date(), -7)));
        assertArrayEquals(new int[7], FocusWidgetUtil.loadWeekList(context));
        assertEquals(0, FocusWidgetUtil.getDisplayMinutes(context));

        // The last day of the previous month always lies in a different month from today, whatever
        // today is, so the whole 43-entry month list reads as zeros.
        PrefsHelper.putString(context, "SQL_STR_FOCUS_DATE",
                DateUtils.formatDate(DateUtils.addDays(DateUtils.firstDayOfMonth(new Date()), -1)));
        assertArrayEquals(new int[43], FocusWidgetUtil.loadMonthList(context));
    }

    @Test
    public void weekLabelsRotateToTheWeekStart() {
        // With no week start stored, the labels begin on Monday.
        assertEquals(Arrays.asList("一", "二", "三", "四", "五", "六", "日"),
                FocusWidgetUtil.getWeekLabels(context));
        // Week start 7 rotates the same seven labels so that Sunday leads.
        PrefsHelper.putString(context, "SQL_STR_FOCUS_WEEK_START", "7");
        assertEquals(Arrays.asList("日", "一", "二", "三", "四", "五", "六"),
                FocusWidgetUtil.getWeekLabels(context));
    }

    @Test
    public void monthGridHas42CellsAroundThisMonth() {
        FocusWidgetUtil.saveFocusData(context, WidgetsTest.focusData());
        // The model lays the month on a 42-cell grid, six rows of seven, from the index of the
        // 1st; if the 1st sits at index 3 in a 30-day month, the end index is 3 + 30 - 1 = 32 and
        // cell 33 holds 1 for the next month.
        MonthDataModel model = FocusWidgetUtil.buildMonthData(context);
        int[] days = model.getDayList();
        int start = model.getStartIndex();
        int monthDays = DateUtils.daysInMonth(new Date());
        assertEquals(42, days.length);
        assertEquals(Calendar.getInstance().get(Calendar.MONTH) + 1, model.getMonth());
        assertEquals(1, days[start]);
        assertEquals(start + monthDays - 1, model.getEndIndex());
        assertEquals(monthDays, days[model.getEndIndex()]);
        assertEquals(1, days[model.getEndIndex() + 1]);
        // Cells before the start only exist when the month does not open the week; the one just
        // before the start holds the previous month's last day.
        if (start > 0) {
            Date lastOfPrevious = DateUtils.addDays(DateUtils.firstDayOfMonth(new Date()), -1);
            assertEquals(DateUtils.daysInMonth(lastOfPrevious), days[start - 1]);
        }
        // The grid keeps the stored value 600 at cell 41.
        assertEquals(600, model.getValueList()[41]);
        assertEquals(0, model.getTotal());
    }

    @Test
    public void weekOffsetCountsWholeDaysOverASummerTimeChange() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global state, so it is restored in finally even when the assertion
        // fails, keeping the other tests in their own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // With week start 7, counting Sunday as 0, Monday 1 and Tuesday 2 puts a Wednesday 1st at
        // 3, and the result must hold although the days before it include the 23-hour day of the
        // clock change.
        try {
            // Clocks went forward on Sunday 29 March 2026; 1 April is the Wednesday after.
            assertEquals(3, DateUtils.firstWeekOffset(DateUtils.parseDate("2026-04-15"), 7));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void colourTextParsesOrFallsBack() {
        // Six hex digits after # get a fully opaque alpha; eight digits without # keep their own
        // alpha, here 0x80.
        assertEquals(0xFF91B15E, FocusWidgetUtil.parseColorOrDefault("#91b15e"));
        assertEquals(0x8091B15E, FocusWidgetUtil.parseColorOrDefault("8091B15E"));
        // Unparseable text and null both fall back to highlightColor instead of throwing.
        assertEquals(PieChartThemes.highlightColor, FocusWidgetUtil.parseColorOrDefault("#zz"));
        assertEquals(PieChartThemes.highlightColor, FocusWidgetUtil.parseColorOrDefault(null));
    }

    @Test
    public void pieThemeFollowsTheStoredThemeId() {
        // With no theme id stored, the palette is the vividPalette array itself and labels are
        // white.
        assertSame(PieChartThemes.vividPalette, PieChartThemes.getThemePalette(context));
        assertEquals(Color.WHITE, PieChartThemes.getLabelColor(context));
        // The stored id counts from 1, so id 8 selects themes[7] with the grey 0xFF666666 labels;
        // id 10 is white again, and an id such as 99 falls back to vividPalette.
        PrefsHelper.putString(context, "PieChartThemeId", "8");
        assertSame(PieChartThemes.themes[7].colors, PieChartThemes.getThemePalette(context));
        assertEquals(0xFF666666, PieChartThemes.getLabelColor(context));
        PrefsHelper.putString(context, "PieChartThemeId", "10");
        assertEquals(Color.WHITE, PieChartThemes.getLabelColor(context));
        PrefsHelper.putString(context, "PieChartThemeId", "99");
        assertSame(PieChartThemes.vividPalette, PieChartThemes.getThemePalette(context));
    }

    @Test
    public void focusDataReadsTheDartMap() {
        Map<String, Object> map = WidgetsTest.focusData();
        // The top-level date text is parsed into a Date, and formatting it back gives the same
        // text.
        map.put("date", "2026-12-15");
        FocusData data = new FocusData(map);
        assertEquals("2026-12-15", DateUtils.formatDate(data.getDate()));
        assertEquals(3, data.getTagFocusList().size());
        // Tags keep their JSON order, so the first one is 读书.
        assertEquals("读书", data.getTagFocusList().get(0).getName());
        assertEquals(155, data.getTodayFocusMinutes());
        // The single day entry keeps its 155 minutes and its date, which focusData sets to today.
        assertEquals(1, data.getDayFocusList().size());
        assertEquals(155, data.getDayFocusList().get(0).getMinutes());
        assertEquals(DateUtils.formatDate(new Date()), DateUtils.formatDate(data.getDayFocusList().get(0).getDate()));

        Map<String, Object> noDays = WidgetsTest.focusData();
        noDays.remove("dayFocusList");
        // Without dayFocusList the getter gives null, not an empty list.
        assertNull(new FocusData(noDays).getDayFocusList());
    }
}
