// Stand-in for androidx.core's NotificationCompat (the androidx.core AAR's resources cannot be
// linked by Debian's aapt): its Builder, as the services call it, building a framework
// Notification through Notification.Builder; a Style that a subclass applies to the framework
// builder or gives content views; and an Action with its icon, title and intent.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationCompat {

    public static class Builder {

        /** The context the notification is built in. */
        public Context mContext;

        /** The notification's actions, read by a style when it builds its views. */
        public ArrayList<Action> mActions = new ArrayList<>();

        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            mContext = context;
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        public Builder setCategory(String category) {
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

    public static class Style {

        /** The builder the style belongs to. */
        public Builder mBuilder;

        /** Applies the style to the framework builder; by default nothing. */
        public void apply(NotificationBuilderWithBuilderAccessor builder) {
        }

        /** The content view to use instead of the platform's, or null for the platform's. */
        public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
            return null;
        }

        /** The big content view to use instead of the platform's, or null for the platform's. */
        public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
            return null;
        }

        /**
         * Returns the layout as content views of the builder's package. The templates here have
         * no small icon or title rows, so showSmallIcon and fitIn1U have nothing to change.
         */
        public RemoteViews applyStandardTemplate(boolean showSmallIcon, int layout, boolean fitIn1U) {
            return new RemoteViews(mBuilder.mContext.getPackageName(), layout);
        }
    }

    public static class Action {

        private final int icon;

        private final CharSequence title;

        private final PendingIntent intent;

        public Action(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }

        /** The intent sent on a tap, or null. */
        public PendingIntent getActionIntent() {
            return intent;
        }

        /** The icon's drawable resource. */
        public int getIcon() {
            return icon;
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
