// Stand-in for androidx.core's NotificationBuilderWithBuilderAccessor: hands a style the framework
// builder it applies itself to.
package androidx.core.app;

import android.app.Notification;

public interface NotificationBuilderWithBuilderAccessor {

    /** The framework Notification.Builder being built. */
    Notification.Builder getBuilder();
}
