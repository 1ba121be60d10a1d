// Stand-in for androidx.core's NotificationBuilderWithBuilderAccessor (the app calls it
// androidx.core.app.h_2): hands a style the framework builder it applies itself to.
package androidx.core.app;

import android.app.Notification;

public interface h_2 {

    /** The framework Notification.Builder being built. */
    Notification.Builder a();
}
