// Stand-in for androidx.core's NotificationCompat style and action types (the app calls them
// androidx.core.app.i_2.i_3 and i_2.a_2): a style that a subclass applies to the framework
// builder or gives content views, and an action with its icon, title and intent.
package androidx.core.app;

import android.app.PendingIntent;
import android.widget.RemoteViews;

public class i_2 {

    /** NotificationCompat.Style. */
    public static class i_3 {

        /** The builder the style belongs to: a.a its context, a.b its actions. */
        public NotificationCompat.Builder a;

        /** Applies the style to the framework builder; by default nothing. */
        public void b(h_2 builder) {
        }

        /** The content view to use instead of the platform's, or null for the platform's. */
        public RemoteViews s(h_2 builder) {
            return null;
        }

        /** The big content view to use instead of the platform's, or null for the platform's. */
        public RemoteViews t(h_2 builder) {
            return null;
        }

        /**
         * Returns the layout as content views of the builder's package. The templates here have
         * no small icon or title rows, so showSmallIcon and fitIn1U have nothing to change.
         */
        public RemoteViews c(boolean showSmallIcon, int layout, boolean fitIn1U) {
            return new RemoteViews(a.a.getPackageName(), layout);
        }
    }

    /** NotificationCompat.Action. */
    public static class a_2 {

        private final int icon;

        private final CharSequence title;

        private final PendingIntent intent;

        public a_2(int icon, CharSequence title, PendingIntent intent) {
            this.icon = icon;
            this.title = title;
            this.intent = intent;
        }

        /** The intent sent on a tap, or null. */
        public PendingIntent a() {
            return intent;
        }

        /** The icon's drawable resource. */
        public int e() {
            return icon;
        }

        /** The title. */
        public CharSequence j() {
            return title;
        }
    }
}
