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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.widget.draw.DateUtils;
import prefs.PrefsHelper;

/** The focus data store: what refreshFocusData saves and the widgets read back. */
@RunWith(RobolectricTestRunner.class)
public class FocusStorageTest {

    private static final String TAGS =
            "[{\"name\":\"读书\",\"focusTime\":20,\"color\":4294198070},"
                    + "{\"name\":\"写作\",\"focusTime\":45,\"color\":4283215696}]";

    private final Context context = RuntimeEnvironment.getApplication();

    /** The focus data as the Dart side sends it: maps, lists and the tag list as JSON text. */
    static Map<String, Object> dartFocusData() {
        Map<String, Object> data = new HashMap<>();
        data.put("date", DateUtils.formatDate(new Date()));
        data.put("todayFocusList", TAGS);
        data.put("todayFocusMinutes", 65);
        Map<String, Object> day = new HashMap<>();
        day.put("date", "2026-12-15");
        day.put("minutes", 40);
        data.put("dayFocusList", new ArrayList<>(Arrays.asList(day, day)));
        data.put("weekStart", 3);
        List<Integer> week = new ArrayList<>();
        for (int i = 1; i <= 7; i++) week.add(i * 10);
        data.put("weekValueList", week);
        List<Integer> month = new ArrayList<>();
        for (int i = 0; i < 43; i++) month.add(i);
        data.put("monthValueList", month);
        return data;
    }

    @Test
    public void refreshFocusDataSavesWhatTheWidgetsReadBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().F().h().l().send("com.focusFighting.MethodChannel", "refreshFocusData", dartFocusData());
        controller.destroy();

        assertEquals(65, FocusWidgetUtil.getDisplayMinutes(context));
        assertEquals(3, FocusWidgetUtil.getWeekStart(context));
        assertArrayEquals(new int[]{10, 20, 30, 40, 50, 60, 70}, FocusWidgetUtil.loadWeekList(context));
        int[] month = FocusWidgetUtil.loadMonthList(context);
        assertEquals(43, month.length);
        assertEquals(42, month[42]);
        List<TagFocusModel> tags = FocusWidgetUtil.loadTagList(context);
        assertEquals(2, tags.size());
        assertEquals("写作", tags.get(1).getName());
        assertEquals(45, tags.get(1).getFocusTime());
        assertEquals(0xFF4CAF50, tags.get(1).getColor());
    }

    @Test
    public void missingValuesFallBack() {
        assertEquals("默认值", PrefsHelper.getString(context, "no such key"));
        assertEquals(0, FocusWidgetUtil.getDisplayMinutes(context));
        assertArrayEquals(new int[7], FocusWidgetUtil.loadWeekList(context));
        assertEquals(0, FocusWidgetUtil.loadTagList(context).size());

        Map<String, Object> data = dartFocusData();
        data.remove("weekStart");
        data.remove("todayFocusMinutes");
        FocusWidgetUtil.saveFocusData(context, data);
        // Both are stored as the text "null": the week starts on Monday and no minutes count.
        assertEquals(1, FocusWidgetUtil.getWeekStart(context));
        assertEquals(0, FocusWidgetUtil.getDisplayMinutes(context));
        assertEquals(7, DateUtils.parseInt("7", 1));
    }

    @Test
    public void dataFromAnEarlierWeekOrMonthCountsAsEmpty() {
        FocusWidgetUtil.saveFocusData(context, dartFocusData());
        PrefsHelper.putString(context, "SQL_STR_FOCUS_DATE",
                DateUtils.formatDate(DateUtils.addDays(new Date(), -7)));
        assertArrayEquals(new int[7], FocusWidgetUtil.loadWeekList(context));
        assertEquals(0, FocusWidgetUtil.getDisplayMinutes(context));

        PrefsHelper.putString(context, "SQL_STR_FOCUS_DATE",
                DateUtils.formatDate(DateUtils.addDays(DateUtils.firstDayOfMonth(new Date()), -1)));
        assertArrayEquals(new int[43], FocusWidgetUtil.loadMonthList(context));
    }

    @Test
    public void weekLabelsRotateToTheWeekStart() {
        assertEquals(Arrays.asList("一", "二", "三", "四", "五", "六", "日"),
                FocusWidgetUtil.getWeekLabels(context));
        PrefsHelper.putString(context, "SQL_STR_FOCUS_WEEK_START", "7");
        assertEquals(Arrays.asList("日", "一", "二", "三", "四", "五", "六"),
                FocusWidgetUtil.getWeekLabels(context));
    }

    @Test
    public void monthGridHas42CellsAroundThisMonth() {
        FocusWidgetUtil.saveFocusData(context, dartFocusData());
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
        if (start > 0) {
            Date lastOfPrevious = DateUtils.addDays(DateUtils.firstDayOfMonth(new Date()), -1);
            assertEquals(DateUtils.daysInMonth(lastOfPrevious), days[start - 1]);
        }
        assertEquals(41, model.getValueList()[41]);
        assertEquals(42, model.getTotal());
    }

    @Test
    public void colourTextParsesOrFallsBack() {
        assertEquals(0xFF91B15E, FocusWidgetUtil.parseColorOrDefault("#91b15e"));
        assertEquals(0x8091B15E, FocusWidgetUtil.parseColorOrDefault("8091B15E"));
        assertEquals(PieChartThemes.highlightColor, FocusWidgetUtil.parseColorOrDefault("#zz"));
        assertEquals(PieChartThemes.highlightColor, FocusWidgetUtil.parseColorOrDefault(null));
    }

    @Test
    public void pieThemeFollowsTheStoredThemeId() {
        assertSame(PieChartThemes.vividPalette, PieChartThemes.getThemePalette(context));
        assertEquals(Color.WHITE, PieChartThemes.getLabelColor(context));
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
        FocusData data = new FocusData(dartFocusData());
        assertEquals(DateUtils.formatDate(new Date()), DateUtils.formatDate(data.getDate()));
        assertEquals(2, data.getTagFocusList().size());
        assertEquals("读书", data.getTagFocusList().get(0).getName());
        assertEquals(2, data.getDayFocusList().size());
        assertEquals(40, data.getDayFocusList().get(1).getMinutes());
        assertEquals("2026-12-15", DateUtils.formatDate(data.getDayFocusList().get(0).getDate()));

        Map<String, Object> noDays = dartFocusData();
        noDays.remove("dayFocusList");
        assertNull(new FocusData(noDays).getDayFocusList());
    }
}
