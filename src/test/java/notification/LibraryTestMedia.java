/*
 * Robolectric tests for MediaStyleNotification. On the framework path, they check that apply puts
 * the session token and compact action indices into the notification extras and that the style
 * gives no views of its own. On its own path, they inflate the big and compact RemoteViews and
 * count the action buttons, reading each button's content description to tell which action it
 * holds. A compact index past the actions must be refused.
 */
package notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.media.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTestMedia {

    /**
     * The Robolectric application, shared by every builder, PendingIntent and inflated view in
     * these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gives the style n actions titled "action 0" to "action n-1", all sharing one intent, so only
     * the title tells buttons apart.
     */
    private MediaStyleNotification style(int actions) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "media");
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        for (int i = 0; i < actions; i++) {
            builder.mActions.add(new NotificationCompat.Action(android.R.drawable.ic_media_play, "action " + i, intent));
        }
        MediaStyleNotification style = new MediaStyleNotification();
        // Assigned directly because the style reads its actions and context from mBuilder when it
        // builds views.
        style.mBuilder = builder;
        return style;
    }

    /**
     * Checks the template id before inflating, so a wrong layout fails here rather than on a
     * missing view id later.
     */
    private View inflate(RemoteViews views, int expectedLayout) {
        assertEquals(expectedLayout, views.getLayoutId());
        return views.apply(context, null);
    }

    private static ViewGroup actions(View content) {
        return content.findViewById(R.id.media_actions);
    }

    @Test
    public void appliesTheFrameworkMediaStyleOnApi35() {
        MediaSession session = new MediaSession(context, "player");
        MediaStyleNotification style = style(3);
        // The compat token wraps the framework token, and the extras must hold the framework token
        // itself.
        style.token = new MediaSessionCompat.Token(session.getSessionToken());
        // The indices are deliberately out of order, so the test can check they are passed through
        // as given, not sorted.
        style.compactActionIndices = new int[] {2, 0};
        Notification.Builder framework = new Notification.Builder(context, "media")
                .setSmallIcon(android.R.drawable.ic_media_play);
        // The accessor hands the style this framework builder, so apply must run before build for
        // the extras to land.
        NotificationBuilderWithBuilderAccessor accessor = () -> framework;

        style.apply(accessor);
        Notification notification = framework.build();

        assertEquals(session.getSessionToken(),
                notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
        assertArrayEquals(new int[] {2, 0},
                notification.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
        // The framework draws the views, so the style gives none of its own.
        assertNull(style.makeBigContentView(accessor));
        assertNull(style.makeContentView(accessor));
    }

    @Test
    public void buildsItsOwnContentViewsForFourAndSixActions() {
        MediaStyleNotification four = style(4);
        four.ongoing = true;
        four.compactActionIndices = new int[] {3, 1};
        // Four actions all fit the big view; with ongoing set, the cancel button shows.
        View big = inflate(four.buildNormalContent(), R.layout.notification_template_big_media);
        assertEquals(4, actions(big).getChildCount());
        assertEquals(View.VISIBLE, big.findViewById(R.id.cancel_action).getVisibility());
        // The compact buttons follow the index order {3, 1}, giving "action 3" then "action 1",
        // and the end padder hides when buttons are present.
        View compact = inflate(four.buildCompactContent(), R.layout.notification_template_media);
        assertEquals(2, actions(compact).getChildCount());
        assertEquals("action 3",
                actions(compact).getChildAt(0).findViewById(R.id.action0).getContentDescription());
        assertEquals("action 1",
                actions(compact).getChildAt(1).findViewById(R.id.action0).getContentDescription());
        assertEquals(View.GONE, compact.findViewById(R.id.end_padder).getVisibility());
        assertEquals(View.VISIBLE, compact.findViewById(R.id.cancel_action).getVisibility());

        // Six actions: the big view holds the first five; no compact indices, no compact buttons.
        MediaStyleNotification six = style(6);
        // Six actions but five buttons: the sixth is dropped, and ongoing is left false, so cancel
        // is gone.
        big = inflate(six.buildNormalContent(), R.layout.notification_template_big_media);
        assertEquals(5, actions(big).getChildCount());
        assertEquals("action 4",
                actions(big).getChildAt(4).findViewById(R.id.action0).getContentDescription());
        assertEquals(View.GONE, big.findViewById(R.id.cancel_action).getVisibility());
        compact = inflate(six.buildCompactContent(), R.layout.notification_template_media);
        assertEquals(0, actions(compact).getChildCount());
        assertEquals(View.VISIBLE, compact.findViewById(R.id.end_padder).getVisibility());
        assertEquals(View.GONE, compact.findViewById(R.id.cancel_action).getVisibility());
    }

    @Test
    public void aCompactIndexPastTheActionsIsRefused() {
        MediaStyleNotification style = style(2);
        // With two actions the valid indices are 0 and 1, so index 2 is out of range.
        style.compactActionIndices = new int[] {0, 2};

        assertThrows(IllegalArgumentException.class, style::buildCompactContent);
    }
}
