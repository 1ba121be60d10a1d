// Stand-in for androidx.core's NotificationCompat (the androidx.core AAR's resources cannot be
// linked by Debian's aapt): only its Builder, as the services call it, building a framework
// Notification through Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

import java.util.ArrayList;

public class NotificationCompat {

    /** NotificationCompat.Builder. */
    public static class Builder {

        /** The context the notification is built in. */
        public Context a;

        /** The notification's actions, read by a style (i_2.i_3) when it builds its views. */
        public ArrayList<i_2.a_2> b = new ArrayList<>();

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            a = context;
            builder = new Notification.Builder(context, channelId);
        }

        /** setOngoing. */
        public Builder E(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** setCategory. */
        public Builder n(String category) {
            builder.setCategory(category);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
