package core;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand (SharedPrefsHelper). The app
 * hands it over when it starts.
 */
public class ContextProvider {

    private static final ContextProvider INSTANCE = new ContextProvider();

    private Context context;

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
