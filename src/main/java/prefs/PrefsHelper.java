package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store: MainActivity, the services, the widget providers and the
 * configure screens all read and write through it. A missing key reads as "默认值".
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "focus_fighting_prefs";
    private static final String DEFAULT_VALUE = "默认值";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, DEFAULT_VALUE);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    /** Stores the value's text: a list is kept as "[a, b]", which its readers parse. */
    public static void put(Context context, String key, Object value) {
        putString(context, key, String.valueOf(value));
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
