/*
 * Saves one string under a key in a private SharedPreferences file, using the Context supplied by
 * ContextProvider.
 */
package app.util;

import static app.util.Preconditions.checkNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import core.ContextProvider;

public class SharedPrefsHelper {

    /**
     * The file name comes from this class's fully qualified name, so renaming or moving the class
     * switches to a new, empty file.
     */
    private static final String PREFS_NAME = SharedPrefsHelper.class.getName() + "_PREFS";



    public static void saveToPrefs(String key, String value) {
        // A null key is reported as "userId must not be null".
        checkNotNull(key, "userId");
        Context context = ContextProvider.getInstance().getContext();
        checkNotNull(context, "context");
        SharedPreferences sharedPreferences =  context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns a success flag, which is discarded here.
        editor.commit();
    }
}
