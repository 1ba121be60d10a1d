/*
 * Stores widget data as strings through PrefsHelper, one fixed key for each save and get pair. The
 * getters treat the text 默认值 as meaning no value and then return null, false or an empty string;
 * any other value is returned as is or parsed with Gson. Focus state and focus status are kept as
 * JSON, and the last-action time as yyyy-MM-dd HH:mm:ss text, which PartnerActionFetcher writes
 * and WidgetBackground reads to space out server fetches.
 */
package app.widget.draw;

import android.content.Context;
import android.util.Log;

import com.dorvolor.focusFighting.focus_fighting.widget.entity.WidgetFocusState;

import java.util.Date;
import java.util.Map;

import prefs.PrefsHelper;

/**
 * 数据保存：保存聚焦数据、token、伙伴数据到本地存储
 */
public class WidgetStateStore {
    // ======== 专注状态 ========

    /**
     * 保存专注状态
     */
    public static void saveFocusState(Context context, Map map) {
        com.google.gson.Gson converter = new com.google.gson.Gson();
        // The map goes to JSON and then into WidgetFocusState, so Gson drops any keys that the
        // class does not declare before the state is saved.
        WidgetFocusState model = converter.fromJson(converter.toJson(map), WidgetFocusState.class);
        Log.e("SqlUtil", "saveFocusState:" + converter.toJson(map));
        PrefsHelper.put(context,"FOCUS_STATE_STRING", converter.toJson(model));
    }

    /**
     * 获取专注状态
     */
    public static WidgetFocusState getFocusState(Context context) {
        com.google.gson.Gson converter = new com.google.gson.Gson();

        String result = PrefsHelper.get(context, "FOCUS_STATE_STRING");
        // A missing state gives null, and callers must check for it.
        if (!result.equals("默认值")) {
            return converter.fromJson(result, WidgetFocusState.class);
        }
        return null;
    }

    /**
     * 删除最新专注状态
     */
    public static void clearFocusState(Context context) {
        // The key is set to the no-value text and then removed, after which getFocusState reads no
        // state.
        PrefsHelper.put(context, "FOCUS_STATE_STRING", "默认值");
        PrefsHelper.remove(context, "FOCUS_STATE_STRING");
        Log.e("SqlUtil", "clearFocusState");
    }

    /**
     * 保存专注状态
     */
    public static void saveFocusStatus(Context context, boolean isFocus) {
        com.google.gson.Gson converter = new com.google.gson.Gson();

        Log.e("SqlUtil", "savePartnerStatus:" + converter.toJson(isFocus));
        // The flag is stored as the JSON text true or false.
        PrefsHelper.put( context,"FOCUS_STATUS_STRING", converter.toJson(isFocus));
    }

    /**
     * Returns false when no status has been saved.
     */
    public static boolean getFocusStatus(Context context) {
        com.google.gson.Gson converter = new com.google.gson.Gson();

        String result = PrefsHelper.get(context, "FOCUS_STATUS_STRING");
        if (!result.equals("默认值")) {
            return converter.fromJson(result, Boolean.class);
        }
        return false;
    }

    // ======== Token 存储 ========

    public static void saveToken(Context context, String tokenString) {
        Log.e("SqlUtil", "saveToken");

        PrefsHelper.put(context, "TOKEN_SQL_STRING", tokenString);
    }

    /**
     * Returns an empty string rather than null, because OkHttp's addHeader rejects a null value,
     * while an empty one is accepted.
     */
    public static String getToken(Context context) {
        String tokenString = "";
        String result = PrefsHelper.get(context, "TOKEN_SQL_STRING");
        if (!result.equals("默认值")) {
            tokenString = result;
        }

        return tokenString;
    }

    // ======== 伙伴动作 ========

    /**
     * 保存最新伙伴动作字符串
     */
    public static void savePartnerState(Context context, String actionString) {
        Log.e("SqlUtil", "savePartnerState:" + actionString);
        PrefsHelper.put(context, "PARTNER_STATE_STRING", actionString);
    }

    /**
     * 获取最新伙伴动作
     */
    public static String getPartnerState(Context context) {
        // A null result makes loadSpineImage return no bitmap unless gray mode is on.
        String state = null;
        String result = PrefsHelper.get(context, "PARTNER_STATE_STRING");
        if (!result.equals("默认值")) {
            state = result;
        }
        return state;
    }

    // ======== 最近一次获取伙伴动作时间 ========

    /**
     * 更新最近一次获取 spine 动作时间为下个半点或整点并保存
     */
    public static void updateLastActionTime(Context context) {
        // 更新为本小时的半点，已过半点则为下个整点
        Date currentTime = new Date();

        // The pattern fixes the minutes at 30 and the seconds at 0, so 10:12:40 becomes 10:30:00.
        // At 10:45 the result 10:30 is already past, so the next step moves it to 11:00.
        String timeStr = DateUtils.formatWithPattern(currentTime, "yyyy-MM-dd HH:30:00");
        Date actionTime = DateUtils.parseWithPattern(timeStr, "yyyy-MM-dd HH:mm:ss");

        if (currentTime.after(actionTime)) {
            // 增加30分钟，得到下一个整点
            actionTime = new Date(actionTime.getTime() + 30 * 60 * 1000L);
        }
        // Uses the same pattern that getLastActionTime parses.
        String actionTimeString = DateUtils.formatWithPattern(actionTime, "yyyy-MM-dd HH:mm:ss");

        Date lastActionTime = getLastActionTime(context);

        if (lastActionTime != actionTime) {
            long differenceInMillis = actionTime.getTime() - currentTime.getTime();
            long differenceInSeconds = differenceInMillis / 1000;
        }

        // loadSpineImage compares the current time against this stored future mark.
        PrefsHelper.put(context, "LAST_GET_ACTION_TIME", actionTimeString);
    }

    /**
     * 获取最近一次获取 spine 动作的时间
     */
    public static Date getLastActionTime(Context context) {
        Date date = null;
        String dateStr = PrefsHelper.get(context, "LAST_GET_ACTION_TIME");
        if (!dateStr.equals("默认值")) {
            // A value that cannot be parsed prints a stack trace and gives null, which
            // loadSpineImage treats as never fetched.
            date = DateUtils.parseWithPattern(dateStr, "yyyy-MM-dd HH:mm:ss");
        }
        return date;
    }

    // ======== 宠物背景 ========

    public static void savePetBgName(Context context, String bgName) {
        // The name is stored without an extension or night suffix, because loadPetSceneBitmap
        // appends both itself.
        Log.e("SqlUtil", "savePetBgName:" + bgName);
        PrefsHelper.put(context, "PET_BG_NAME_STRING", bgName);
    }

    /**
     * 获取宠物背景名称
     */
    public static String getPetBgName(Context context) {
        String bgName = null;
        String result = PrefsHelper.get(context, "PET_BG_NAME_STRING");
        if (!result.equals("默认值")) {
            bgName = result;
        }
        return bgName;
    }

    // ======== 其他数据缓存 ========

    public static void savePartner(Context context) {
        // Only a marker is stored, with the value equal to the key, so getPartner returns non-null
        // once this has run. The pie and statistic pairs below follow the same pattern.
        PrefsHelper.put(context, "Partner", "Partner");
    }

    public static String getPartner(Context context) {
        String partner = null;
        String result = PrefsHelper.get(context, "Partner");
        if (!result.equals("默认值")) {
            partner = result;
        }
        return partner;
    }

    public static void savePieState(Context context) {
        PrefsHelper.put(context, "PIE_STRING", "PIE_STRING");
    }

    public static String getPieState(Context context) {
        String state = null;
        String result = PrefsHelper.get(context, "PIE_STRING");
        if (!result.equals("默认值")) {
            state = result;
        }
        return state;
    }

    /**
     * Takes no data; after this call, getMonthlyFocusStatistic returns the key name instead of
     * null.
     */
    public static void saveMonthlyFocusStatistic(Context context) {
        PrefsHelper.put(context, "MonthlyFocusStatistic", "MonthlyFocusStatistic");
    }

    public static String getMonthlyFocusStatistic(Context context) {
        String statistic = null;
        String result = PrefsHelper.get(context, "MonthlyFocusStatistic");
        if (!result.equals("默认值")) {
            statistic = result;
        }
        return statistic;
    }

    public static void saveWeeklyFocusStatistic(Context context) {
        PrefsHelper.put(context, "WeeklyFocusStatistic", "WeeklyFocusStatistic");
    }

    public static String getWeeklyFocusStatistic(Context context) {
        String statistic = null;
        String result = PrefsHelper.get(context, "WeeklyFocusStatistic");
        if (!result.equals("默认值")) {
            statistic = result;
        }
        return statistic;
    }
}
