package app.widget.draw;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.chart.FocusWidgetUtil;

/**
 * 日期工具类，封装 SimpleDateFormat 解析/格式化相关操作
 */
public class DateUtils {

    // ===== 基础格式化与解析 =====

    /** 将 Date 格式化为 "yyyy-MM-dd" 字符串 */
    public static String formatDate(Date date) {
        // Pattern letters follow SimpleDateFormat in the default locale and time zone, so the same
        // instant can format to a different day on another device.
        return formatWithPattern(date, "yyyy-MM-dd");
    }

    /** 将 double 转为 float */
    public static float doubleToFloat(double value) {
        // Converts through the double's decimal text, for example 2.5 becomes "2.5" and then 2.5f.
        return Float.valueOf(String.valueOf(value));
    }

    /** 解析 "yyyy-MM-dd" 格式的字符串为 Date */
    public static Date parseDate(String dateString) {
        // Null or empty input returns null without parsing; malformed non-empty text also ends as
        // null through parseWithPattern.
        if (dateString == null || dateString.isEmpty()) return null;
        return parseWithPattern(dateString, "yyyy-MM-dd");
    }

    /** 将字符串解析为 int，解析失败时返回 fallback */
    public static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 将 Date 加/减指定天数，返回新的 Date */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /** 计算两个日期之间的天数差（ to - from ） */
    public static int daysBetween(Date from, Date to) {
        // Local clock times are compared, so a daylight-saving change between the dates doesn't
        // cut a day. Integer division truncates toward zero, so 36 hours gives 1 and minus 36
        // hours gives -1.
        TimeZone zone = TimeZone.getDefault();
        long diff = to.getTime() + zone.getOffset(to.getTime()) - from.getTime() - zone.getOffset(from.getTime());
        return (int) (diff / (24L * 60 * 60 * 1000));
    }

    /** 格式化分钟：如 90 -> "1h30m"，45 -> "45m" */
    public static String formatMinutes(int minutes) {
        // Zero and negative values print as minutes only, so 0 gives "0m".
        if (minutes < 60) return minutes + "m";
        int h = minutes / 60;
        int m = minutes % 60;
        // Whole hours drop the minute part, so 120 gives "2h".
        return m == 0 ? h + "h" : h + "h" + m + "m";
    }

    // ===== 日历计算 =====

    /** 获取 Date 所在月份的总天数，by Calendar.getActualMaximum；date 为 null 时返回 30 */
    public static int daysInMonth(Date date) {
        if (date == null) return 30;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 计算当月 1 号相对其所在周起始日的偏移天数 */
    public static int firstWeekOffset(Date date, int weekStartCn) {
        Date firstDay = firstDayOfMonth(truncateToDay(date));
        Date week = weekStart(firstDay, weekStartCn);
        // Both dates are at midnight, so the result is a whole day count from 0 to 6, matching the
        // range of back in weekStart.
        return daysBetween(week, firstDay);
    }

    /** 判断两个日期是否在同一个月 */
    public static boolean isSameMonth(Date d1, Date d2) {
        if (d1 == null || d2 == null) return false;
        // Comparing the "yyyy-MM" text checks year and month together, so March of two different
        // years does not match.
        String f1 = formatWithPattern(d1, "yyyy-MM");
        String f2 = formatWithPattern(d2, "yyyy-MM");
        return f1.equals(f2);
    }

    /** 判断目标日期是否在参考日期所在的同一周内 */
    public static boolean isInWeek(Date ref, Date target, int weekStartCn) {
        if (ref == null || target == null) return false;
        Date refDay    = truncateToDay(ref);
        Date targetDay = truncateToDay(target);
        Date weekBegin = weekStart(refDay, weekStartCn);
        // The week runs from weekBegin to weekBegin plus 6 inclusive; target is truncated too, so
        // any time on the last day still counts.
        Date weekEnd   = addDays(weekBegin, 6);
        return !targetDay.before(weekBegin) && !targetDay.after(weekEnd);
    }

    /** 判断 Date 是否为今天 */
    public static boolean isToday(Date date) {
        if (date == null) return false;
        String d1 = formatWithPattern(date, "yyyy-MM-dd");
        String d2 = formatWithPattern(new Date(), "yyyy-MM-dd");
        return d1.equals(d2);
    }

    // ===== 底层工具方法（SimpleDateFormat 封装） =====

    /**
     * 使用指定模式格式化 Date
     * @return 返回格式化后的字符串，失败时返回 fallback[0]（未提供 fallback 时为 null）
     */
    public static String formatWithPattern(Date date, String pattern, String... fallback) {
        // A new SimpleDateFormat is made per call because instances are not thread-safe, which
        // lets these static helpers run on any thread.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.format(date);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fallback.length > 0 ? fallback[0] : null;
        }
    }

    /**
     * 使用指定模式解析字符串为 Date
     * @return 返回解析后的 Date，失败时返回 fallback[0]（未提供 fallback 时为 null）
     */
    public static Date parseWithPattern(String dateString, String pattern, Date... fallback) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date result = null;
        try {
            result = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only a null result falls back, and fallback[0] may itself be null.
        return result != null ? result : (fallback.length > 0 ? fallback[0] : null);
    }

    /** 获取指定日期所在周的起始日 */
    public static Date weekStart(Date date, int weekStartCn) {
        Date day = truncateToDay(date);
        int weekDay = FocusWidgetUtil.getWeekIndex(day);
        // Adding 7 before the modulo keeps back in 0 to 6 when weekDay is below weekStartCn: (1 -
        // 3 + 7) % 7 = 5.
        int back = (weekDay - weekStartCn + 7) % 7;
        return addDays(day, -back);
    }

    /** 获取指定日期所在月的 1 号 */
    public static Date firstDayOfMonth(Date date) {
        String ym = formatWithPattern(date, "yyyy-MM");
        // The month text parses back to day 1 at 00:00 local time.
        return parseWithPattern(ym, "yyyy-MM");
    }

    /** 将 Date 截断到天（时/分/秒清零） */
    public static Date truncateToDay(Date date) {
        String d = formatWithPattern(date, "yyyy-MM-dd");
        // The round trip through day text drops the time of day and leaves local midnight.
        return parseWithPattern(d, "yyyy-MM-dd");
    }
}
