/*
 * Keeps the focus statistics and widget settings that home-screen chart widgets draw from, all
 * stored as strings in PrefsHelper under fixed keys. saveFocusData writes a snapshot of the day's
 * data and stamps it with today's date. The load and get methods read that snapshot back and use
 * the stamp to zero out week or month lists from another period, and today's minutes from another
 * day. Widget records are JSON lists kept under the keys from getTypeKey, and widget sizes are one
 * JSON list kept under a single key. Every reader treats the stored text "默认值" as meaning nothing
 * is saved.
 */
package app.chart;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Size;

import androidx.core.graphics.ColorUtils;

import com.dorvolor.focusFighting.focus_fighting.widget.entity.IDItem;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.MonthDataModel;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.SizeWidget;
import com.dorvolor.focusFighting.focus_fighting.widget.entity.TagFocusModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;
import prefs.PrefsHelper;
import app.widget.draw.DateUtils;
import com.google.gson.Gson;

public class FocusWidgetUtil {

    // 保存跳转页面
    public static void saveJumpPage(Context context, ChartMode mode) {
        // Any mode other than statistics, null included, selects replayPage, and the result
        // overwrites the previous value under "jumpUrl".
        String jumpUrl;
        if (mode == ChartMode.statistics) {
            jumpUrl = "statisticsPage";
        } else {
            jumpUrl = "replayPage";
        }
        PrefsHelper.putString(context, "jumpUrl", jumpUrl);
    }

    /** 动态生成小部件配色:返回颜色数组: 0 进度条颜色数组,1 刻度文字和数字,2 刻度线颜色，3 刻度内容阴影 */
    public static int[] buildWidgetColors(int color, int alphaProgress) {
        // alphaProgress is a percentage, and the returned array keeps the order progress, text,
        // tick line, shadow. With 50 the progress alpha is (int)(255*50/100.0)=127; values above
        // 100 or below 0 give an alpha outside 0..255, which ColorUtils.setAlphaComponent rejects
        // with an exception.
        int textColor; // 刻度文字和数字颜色
        int shadeColor; // 刻度线颜色
        String scaleTextStrShadowColor; // 刻度内容阴影
        // Preset colors get fixed light text, a tick line and a shadow that ignore alphaProgress;
        // only the progress color fades.
        if (isPresetColor(color)) {
            // 预设颜色
            textColor = PieChartThemes.lightColor;
            shadeColor = Color.parseColor("#29FFFFFF");
            scaleTextStrShadowColor = "#FFFFFFFF";
        } else {
            textColor = PieChartThemes.textColor;
            // The tick line alpha is 8% of the progress alpha. For alphaProgress 50 that is
            // 255*50*0.08/100=10.2, truncated to 10.
            shadeColor =
                    ColorUtils.setAlphaComponent(
                            PieChartThemes.dimColor, (int) (255 * alphaProgress * 0.08 / 100));
            scaleTextStrShadowColor = "#66000000";
        }
        final int scaleTextStrShadow = Color.parseColor(scaleTextStrShadowColor); // 刻度内容阴影
        final int processFadeColor =
                ColorUtils.setAlphaComponent(
                        color, (int) (255 * alphaProgress / 100.0)); // 进度条联动色
        // 返回数据
        return new int[]{processFadeColor, textColor, shadeColor, scaleTextStrShadow};
    }

    // 保存当日专注数据
    public static void saveFocusData(Context context, Map data) {
        // A missing map entry is written as the text null, both by String.valueOf and by
        // Gson.toJson. The tag list goes through String.valueOf rather than Gson, so loadTagList
        // can parse it only if the map value's string form is already JSON.
        Gson jsonConverter = new Gson();
        // 保存当日时间
        PrefsHelper.putString(context, "SQL_STR_FOCUS_DATE", DateUtils.formatDate(new Date()));
        // 保存当日标签数据
        PrefsHelper.putString(
                context, "SQL_STR_FOCUS_TAG_LIST", String.valueOf(data.get("todayFocusList")));
        // 保存当日专注时长
        PrefsHelper.putString(
                context, "SQL_STR_FOCUS_MINUTES_TODAY", String.valueOf(data.get("todayFocusMinutes")));
        // 保存当日专注时长列表
        PrefsHelper.putString(
                context, "SQL_STR_FOCUS_DAY_LIST", jsonConverter.toJson(data.get("dayFocusList")));
        // 保存周起始
        PrefsHelper.putString(context, "SQL_STR_FOCUS_WEEK_START", String.valueOf(data.get("weekStart")));
        // 保存本周专注时长列表
        PrefsHelper.putString(
                context, "SQL_STR_FOCUS_WEEK_List", jsonConverter.toJson(data.get("weekValueList")));
        // 保存本月专注时长列表
        PrefsHelper.putString(
                context, "SQL_STR_FOCUS_MONTH_List", jsonConverter.toJson(data.get("monthValueList")));
    }

    // 找出小部件对应数据(正本)
    public static IDItem findItemByWidgetId(Context context, int widgetID, int type) {
        // Returns the first record whose widget id matches, or null when the list has no such
        // record.
        List<IDItem> list = loadItemListByType(context, type);
        for (IDItem item : list) {
            if (item.getWidgetId() == widgetID) {
                return item;
            }
        }
        return null;
    }

    // 按类型读取某模板的所有数据
    public static List<IDItem> loadItemListByType(Context context, int type) {
        // A type outside 1..13 maps to a placeholder key, and the list is then read from that key
        // like any other.
        String dataKey = getTypeKey(type);
        Gson jsonConverter = new Gson();
        List<IDItem> list = new ArrayList<>();
        if (!PrefsHelper.getString(context, dataKey).equals("默认值")) {
            list =
                    jsonConverter.fromJson(
                            PrefsHelper.getString(context, dataKey),
                            new TypeToken<ArrayList<IDItem>>() {
                            }.getType());
        }
        return list;
    }

    // 按key读取小部件数据列表
    public static List<IDItem> loadItemList(Context context, String key) {
        Gson jsonConverter = new Gson();
        List<IDItem> list = new ArrayList<>();
        // The caller supplies the raw key, so this works for lists that are not tied to a type
        // number.
        if (!PrefsHelper.getString(context, key).equals("默认值")) {
            list =
                    jsonConverter.fromJson(
                            PrefsHelper.getString(context, key),
                            new TypeToken<ArrayList<IDItem>>() {
                            }.getType());
        }
        return list;
    }

    // 构建月份数据
    static MonthDataModel buildMonthData(Context context) {
        // The grid has 42 cells, six weeks of seven days. Example: startIndex 3, a previous month
        // of 30 days and a current month of 31 days. Cells 2, 1 and 0 get 30, 29 and 28, cells
        // 3..33 get 1..31, endIndex is 33, and cells 34..41 wrap to 1..8 of the next month.
        int[] days = new int[42];
        int[] monthData = loadMonthList(context);
        Date now = new Date();
        // 设置月份
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int month = cal.get(Calendar.MONTH) + 1;
        // 本月天数
        int monthDaysCount = DateUtils.daysInMonth(now);
        // 前一个月天数
        Date prevMonth = DateUtils.addDays(DateUtils.firstDayOfMonth(now), -1);
        int prevMonthDaysCount = DateUtils.daysInMonth(prevMonth);
        // 月起始索引
        int startIndex = DateUtils.firstWeekOffset(now, getWeekStart(context));
        // 前置索引
        for (int i = 0; i < startIndex; i++) {
            int index = startIndex - 1 - i;
            int day = prevMonthDaysCount - i;
            if (index >= 0 && index < 42) {
                days[index] = day;
            }
        }
        // 月结束索引
        int endIndex = startIndex + monthDaysCount - 1;
        // 月内索引
        for (int i = startIndex; i < 42; i++) {
            int day = i - startIndex + 1;
            if (day > monthDaysCount) {
                // A single subtraction is enough because at most 42 cells follow a month of at
                // least 28 days.
                day -= monthDaysCount;
            }
            days[i] = day;
        }
        // 过滤掉多余data数据
        int[] newData = new int[42];
        // If monthData has fewer than 42 values, the loop resets newData, so the whole result is
        // zeros rather than a partial copy. loadMonthList always returns 43 values, so data from
        // it is copied in full.
        for (int i = 0; i < 42; i++) {
            if (i >= monthData.length) {
                newData = new int[42];
                break;
            }
            newData[i] = monthData[i];
        }
        // 选中的data值
        int selectItemValue = 0;
        // The 43rd value, at index 42, is carried separately as the selected item and is not part
        // of the grid.
        if (monthData.length >= 43) {
            selectItemValue = monthData[42];
        }
        monthData = newData;
        // month is 1-based because Calendar.MONTH counts from 0.
        return new MonthDataModel(month, startIndex, endIndex, days, monthData, selectItemValue);
    }

    // 读取每月专注
    static int[] loadMonthList(Context context) {
        String json = PrefsHelper.getString(context, "SQL_STR_FOCUS_MONTH_List");
        int[] defaultList = new int[43];
        Gson jsonConverter = new Gson();
        if (json.equals("默认值")) {
            return defaultList;
        }
        // Only a list of exactly 43 values is accepted; any other length falls back to 43 zeros.
        int[] parseList = jsonConverter.fromJson(json, int[].class);
        if (parseList.length == 43) {
            // 非本月数据视为空
            Date date = getFocusDate(context);
            boolean isSameMonth = DateUtils.isSameMonth(date, new Date());
            // The parsed list is used when no date is saved or the saved date is in the current
            // month; otherwise the data belongs to an earlier month and reads as zeros.
            if (date != null && !isSameMonth) {
                return defaultList;
            }
            return parseList;
        }
        return defaultList;
    }

    // 读取每周专注
    static int[] loadWeekList(Context context) {
        String json = PrefsHelper.getString(context, "SQL_STR_FOCUS_WEEK_List");
        int[] defaultList = new int[7];
        Gson jsonConverter = new Gson();
        if (json.equals("默认值")) {
            return defaultList;
        }
        // Exactly seven values are expected, one per day, in the order set by the stored week
        // start.
        int[] list = jsonConverter.fromJson(json, int[].class);
        if (list.length == 7) {
            // 非本周数据视为空
            Date date = getFocusDate(context);
            int weekStart = getWeekStart(context);
            // The week boundary depends on getWeekStart, so a week start saved together with the
            // data decides which days count as "this week".
            boolean isSameWeek = DateUtils.isInWeek(date, new Date(), weekStart);
            if (date != null && !isSameWeek) {
                return defaultList;
            }
            return list;
        }
        return defaultList;
    }

    // 获取今日专注时间
    static int getFocusMinutesToday(Context context) {
        // No date check happens here; getDisplayMinutes is the variant that zeroes minutes stored
        // on an earlier day.
        String json = PrefsHelper.getString(context, "SQL_STR_FOCUS_MINUTES_TODAY");
        if (json.equals("默认值")) {
            return 0;
        }
        // Text that cannot be parsed is passed 0 as its fallback.
        return DateUtils.parseInt(json, 0);
    }

    // 获取上次专注日期（按天）
    static Date getFocusDate(Context context) {
        // null means no snapshot was ever saved, and the callers then accept the stored values as
        // current.
        String json = PrefsHelper.getString(context, "SQL_STR_FOCUS_DATE");
        if (json.equals("默认值")) {
            return null;
        }
        return DateUtils.parseDate(json);
    }

    // 今日日期文字: 日、英文星期、中文星期、年月
    public static String[] getTodayDateTexts() {
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int value = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs 1..7 starting at Sunday, so value-1 indexes this array directly;
        // Wednesday is 4 and gives "Wed".
        String weekEn = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"}[value - 1];
        String weekCn;
        if (value == Calendar.SUNDAY) {
            weekCn = "星期日";
        } else if (value == Calendar.MONDAY) {
            weekCn = "星期一";
        } else if (value == Calendar.TUESDAY) {
            weekCn = "星期二";
        } else if (value == Calendar.WEDNESDAY) {
            weekCn = "星期三";
        } else if (value == Calendar.THURSDAY) {
            weekCn = "星期四";
        } else if (value == Calendar.FRIDAY) {
            weekCn = "星期五";
        } else {
            weekCn = "星期六";
        }
        // The order is day of month as two digits, English weekday, Chinese weekday, then year and
        // month.
        return new String[]{DateUtils.formatWithPattern(now, "dd"), weekEn, weekCn, DateUtils.formatWithPattern(now, "yyyy年MM月")};
    }

    // 获取今日是星期几索引
    public static int getTodayWeekIndex() {
        // Converts Calendar's Sunday-first numbering to Monday=1 … Sunday=7, the scheme
        // getWeekStart and getWeekOffset use.
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        int value = cal.get(Calendar.DAY_OF_WEEK);
        int index;
        if (value == Calendar.SUNDAY) {
            index = 7;
        } else if (value == Calendar.MONDAY) {
            index = 1;
        } else if (value == Calendar.TUESDAY) {
            index = 2;
        } else if (value == Calendar.WEDNESDAY) {
            index = 3;
        } else if (value == Calendar.THURSDAY) {
            index = 4;
        } else if (value == Calendar.FRIDAY) {
            index = 5;
        } else if (value == Calendar.SATURDAY) {
            index = 6;
        } else {
            index = 1;
        }
        return index;
    }

    // 小部件类型key
    public static String getTypeKey(int type) {
        // Type numbers 1..13 each have their own key; any other number yields the placeholder key.
        String key;
        switch (type) {
            case 1:
                key = "TYPE_PIE";
                break;
            case 2:
                key = "TYPE_PROGRESS";
                break;
            case 3:
                key = "TYPE_TODAY";
                break;
            case 4:
                key = "TYPE_BULLET";
                break;
            case 5:
                key = "TYPE_WEEK";
                break;
            case 6:
                key = "TYPE_MONTH";
                break;
            case 7:
                key = "TYPE_FOCUS";
                break;
            case 8:
                key = "TYPE_TODO_MINI";
                break;
            case 9:
                key = "TYPE_TODO";
                break;
            case 10:
                key = "TYPE_REPLAY";
                break;
            case 11:
                key = "TYPE_TIMING";
                break;
            case 12:
                key = "TYPE_TODAY_FOCUS";
                break;
            case 13:
                key = "PET_SCENE_STRING";
                break;
            default:
                key = "type不存在";
        }
        return key;
    }

    // 获取本周起始索引
    static int getWeekStart(Context context) {
        // A missing or unparseable value defaults to 1, which is Monday in the 1..7 index scheme.
        String json = PrefsHelper.getString(context, "SQL_STR_FOCUS_WEEK_START");
        if (json.equals("默认值")) {
            return 1;
        }
        return DateUtils.parseInt(json, 1);
    }

    // 读取专注标签
    static List<TagFocusModel> loadTagList(Context context) {
        List<TagFocusModel> list = new ArrayList<>();
        Gson jsonConverter = new Gson();
        String json = PrefsHelper.getString(context, "SQL_STR_FOCUS_TAG_LIST");
        // An empty list is returned when nothing is saved; otherwise the result is whatever Gson
        // produces from the stored text.
        if (json.equals("默认值")) {
            return list;
        }
        Type listType = new TypeToken<ArrayList<TagFocusModel>>() {
        }.getType();
        list = jsonConverter.fromJson(json, listType);
        return list;
    }

    /**
     * 返回今日专注时间
     */
    public static int getDisplayMinutes(Context context) {
        Date date = getFocusDate(context);
        // A missing date is not treated as stale, so the stored minutes are shown.
        if (date != null && !DateUtils.isToday(date)) {
            // 非今日数据按0计
            return 0;
        }
        return getFocusMinutesToday(context);
    }

    /**
     * 返回今天相对本周起始的偏移(0~6)
     */
    public static int getWeekOffset(Context context) {
        int weekStart = getWeekStart(context);
        int todayIndex = getTodayWeekIndex();
        // Adding 7 keeps the difference non-negative before the modulo. With weekStart 7 (Sunday)
        // and Wednesday as today (3), the result is (3-7+7)%7=3.
        return (todayIndex - weekStart + 7) % 7;
    }

    /**
     * Rotates the Monday-first labels so the week starts at the stored week start. With startIndex
     * 3 there are two rotations, giving 三四五六日一二; with 1 the order stays unchanged.
     */
    public static List<String> getWeekLabels(Context context) {
        // 排序:返回本周表示【一二三四五六日】
        List<String> weekTexts =
                new ArrayList<>(Arrays.asList("一", "二", "三", "四", "五", "六", "日"));
        // 返回星期几索引(没有第0索引)
        int startIndex = FocusWidgetUtil.getWeekStart(context);
        // 从一调整到起始索引:【移动到头部】
        for (int i = 0; i < startIndex - 1; i++) {
            String text = weekTexts.remove(0);// 先移除
            weekTexts.add(text);// 再添加到数组尾部
        }
        return weekTexts;
    }

    /**
     * Applies the same Monday=1 … Sunday=7 mapping as getTodayWeekIndex, but to any given date.
     */
    public static int getWeekIndex(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int value = cal.get(Calendar.DAY_OF_WEEK);
        int index;
        if (value == Calendar.SUNDAY) {
            index = 7;
        } else if (value == Calendar.MONDAY) {
            index = 1;
        } else if (value == Calendar.TUESDAY) {
            index = 2;
        } else if (value == Calendar.WEDNESDAY) {
            index = 3;
        } else if (value == Calendar.THURSDAY) {
            index = 4;
        } else if (value == Calendar.FRIDAY) {
            index = 5;
        } else if (value == Calendar.SATURDAY) {
            index = 6;
        } else {
            index = 1;
        }
        return index;
    }

    // 按小部件id查找size
    public static Size getWidgetSize(Context context, int widgetId) {
        // 读取所有小部件size
        String sizeListKey = "WIDGET_SIZE"; // 小部件序列化key
        Gson jsonConverter = new Gson();
        // 获取类型记录:初始化(如果有数据反序列化)
        List<SizeWidget> sizeList = new ArrayList<>();
        // Sizes are kept as one JSON list for all widgets, the same list that saveWidgetSize
        // rewrites.
        if (!PrefsHelper.getString(context, sizeListKey).equals("默认值")) {
            sizeList =
                    jsonConverter.fromJson(
                            PrefsHelper.getString(context, sizeListKey),
                            new TypeToken<List<SizeWidget>>() {
                            }.getType());
        }
        for (SizeWidget item : sizeList) {
            // 按widgetId查找有效尺寸
            if (item.getWidgetId() == widgetId && item.getWidth() > 0 && item.getHeight() > 0) {
                return new Size(item.getWidth(), item.getHeight());
            }
        }
        return null;
    }

    // 解析颜色字符串，失败时返回默认色
    public static int parseColorOrDefault(String colorValue) {
        if (colorValue == null) {
            return PieChartThemes.highlightColor;
        }
        // Every '#' is removed and the letters are uppercased. Six hex digits get an opaque FF
        // alpha prefix, so "#91b15e" becomes "#FF91B15E".
        String newColor = colorValue.toUpperCase().replaceAll("#", "");// 字符串转大写
        if (newColor.length() == 6) {
            newColor = "FF" + newColor;
        }
        int defaultColor = PieChartThemes.highlightColor;
        try {
            // Text of any length other than 6 or 8 hex digits, or with characters that are not
            // hex, makes parseColor throw IllegalArgumentException, a RuntimeException, and the
            // highlight color is returned.
            return Color.parseColor("#" + newColor);
        } catch (RuntimeException e) {
            return defaultColor;
        }
    }

    public static boolean isPresetColorValue(int color) {
        // Delegates unchanged to isPresetColor.
        return isPresetColor(color);
    }

    // 配置小部件信息是否是预设色
    public static boolean isPresetColor(int color) {
        // Colors are compared as full ARGB values, so a preset with any other alpha does not count
        // as a preset.
        int[] presets = {
                Color.parseColor("#FF91B15E"),
                Color.parseColor("#FF80B49D"),
                Color.parseColor("#FFCF7083"),
                Color.parseColor("#FF7780CF"),
                Color.parseColor("#FFD87937")
        };
        for (int item : presets) {
            if (item == color) {
                return true;
            }
        }
        return false;
    }

    public static boolean isActivityRunning(Context context, Class<?> clazz) {
        // Returns false when no activity resolves for the class. Otherwise it checks the base
        // activity of at most 10 running tasks, as returned by getRunningTasks.
        ComponentName componentName = new Intent(context, clazz).resolveActivity(context.getPackageManager());
        if (componentName != null) {
            ActivityManager activityManager =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList =
                    activityManager.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                if (runningTaskInfo.baseActivity.equals(componentName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void saveWidgetSize(Context context, Size size, int widgetId) {
        // 保存所有小部件size
        SizeWidget item = new SizeWidget(widgetId, size.getWidth(), size.getHeight());
        String sizeListKey = "WIDGET_SIZE"; // 小部件序列化key
        Gson jsonConverter = new Gson();
        // 获取类型记录:初始化(如果有数据反序列化)
        List<SizeWidget> sizeList = new ArrayList<>();
        // Reads the whole list, changes it in memory, then writes the whole list back.
        if (!PrefsHelper.getString(context, sizeListKey).equals("默认值")) {
            sizeList =
                    jsonConverter.fromJson(
                            PrefsHelper.getString(context, sizeListKey),
                            new TypeToken<List<SizeWidget>>() {
                            }.getType());
        }
        // 查找已包含id的数据
        boolean isContains = false;
        for (int i = 0; i < sizeList.size(); i++) {
            SizeWidget sItem = sizeList.get(i);
            // 根据小部件widgetid判断是否存在数据:修改覆盖
            if (sItem.getWidgetId() == widgetId) {
                isContains = true;
                sizeList.set(i, item);
                break;
            }
        }
        if (!isContains) {
            // 不存在:追加
            sizeList.add(item);
        }
        PrefsHelper.putString(context, sizeListKey, jsonConverter.toJson(sizeList));
    }
}
