package helper;

import android.content.Context;
import android.content.Intent;

/**
 * Brings the app back to the front once the focus overlay goes.
 */
public class KeepAliveHelper {

    /** Starts this app's launch activity from a non-activity context, hence the new task flag. */
    public static void start(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}
