/*
 * Supplies a media-style layout for notifications built with NotificationCompat. On Lollipop and
 * later, apply installs the platform Notification.MediaStyle carrying the compact action indices
 * and session token, and both content-view methods return null. On older releases, apply only
 * marks ongoing notifications, and the two content views are built here as RemoteViews from
 * androidx media layouts. The fields are read during building, so they must be set before the
 * builder applies this style. Every button comes from buildActionView.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.media.R;

public class MediaStyleNotification extends NotificationCompat.Style{
    /**
     * Session token unwrapped in applyMediaSession; null leaves the platform style without a
     * session.
     */
    MediaSessionCompat.Token token;
    /**
     * When true, the pre-Lollipop views show the cancel button wired to cancelIntent, and apply
     * marks the notification ongoing.
     */
    boolean ongoing;
    PendingIntent cancelIntent;
    /**
     * Action positions for the compact view. Null means none, and buildCompactContent uses at most
     * the first three.
     */
    int[] compactActionIndices = null;
    private RemoteViews buildActionView(NotificationCompat.Action action) {
        // When action.getActionIntent() is null the button is still shown, but no click intent is set.
        boolean tombstone = (action.getActionIntent() == null);
        // Each button is a fresh RemoteViews inflated from notification_media_action, with the
        // action's icon placed on action0.
        RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(),
                R.layout.notification_media_action);
        button.setImageViewResource(R.id.action0, action.getIcon());
        if (!tombstone) {
            button.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
        }
        // RemoteViews.setContentDescription exists only from API 15, so older releases get no
        // spoken title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            button.setContentDescription(R.id.action0,
                    action.getTitle());
        }
        return button;
    }

    /**
     * Counts 0 to 3 share notification_template_big_media_narrow; 4 and 5 use
     * notification_template_big_media.
     */
    int getLayoutForCount(int count) {
        return count <= 3
                ? R.layout.notification_template_big_media_narrow
                : R.layout.notification_template_big_media;
    }

    int getCompactLayout() {
        return  R.layout.notification_template_media;
    }
    @Override
    public void apply(NotificationBuilderWithBuilderAccessor builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // applyMediaSession fills in the new platform style before it is set on the wrapped
            // builder.
            builder.getBuilder().setStyle(applyMediaSession(new Notification.MediaStyle()));
        } else if (ongoing) {
            // Before Lollipop, mark the notification as ongoing instead
            builder.getBuilder().setOngoing(true);
        }
    }

    @Override
    public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, apply has already set Notification.MediaStyle, so no custom view
            // is returned.
            return null;
        } else {
            return buildNormalContent();
        }
    }

    @Override
    public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returning null leaves the collapsed view to the platform style set in apply.
            return null;
        } else {
            return buildCompactContent();
        }
    }
    Notification.MediaStyle applyMediaSession(Notification.MediaStyle style) {
        if (compactActionIndices != null) {
            style.setShowActionsInCompactView(compactActionIndices);
        }
        if (token != null) {
            // getToken returns an Object, which is cast to the platform MediaSession.Token that
            // MediaStyle accepts from API 21.
            style.setMediaSession((MediaSession.Token) token.getToken());
        }
        return style;
    }
    /**
     * Builds the content view with up to five actions.
     */
    RemoteViews buildNormalContent() {
        // Capped at five. For example, 7 actions give 5 buttons and layout
        // notification_template_big_media.
        int actionCount = Math.min(mBuilder.mActions.size(), 5);

        // The layout is chosen from the capped count, so 4 actions pick the wide big-media
        // template while 3 stay on the narrow one.
        RemoteViews big = applyStandardTemplate(false, getLayoutForCount(actionCount), false);

        // Clears the container first so only the buttons added below appear.
        big.removeAllViews(R.id.media_actions);
        if (actionCount > 0) {
            for (int i = 0; i < actionCount; i++) {
                RemoteViews button = buildActionView(mBuilder.mActions.get(i));
                big.addView(R.id.media_actions, button);
            }
        }

        if (ongoing) {
            big.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            // Invokes setAlpha on the cancel view with the value of the cancel_button_image_alpha
            // integer resource.
            big.setInt(R.id.cancel_action, "setAlpha", mBuilder.mContext.getResources()
                    .getInteger(R.integer.cancel_button_image_alpha));
            big.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
        } else {
            big.setViewVisibility(R.id.cancel_action, View.GONE);
        }
        return big;
    }

    /**
     * Builds the compact content view with up to three of the chosen actions.
     */
    RemoteViews buildCompactContent() {
        RemoteViews small = applyStandardTemplate(false, getCompactLayout(), true);

        // Capped at three. For example, indices {2, 0, 1, 4} show actions 2, 0 and 1 in that
        // order, and index 4 is never checked.
        final int numActionsInCompact = compactActionIndices == null
                ? 0
                : Math.min(compactActionIndices.length, 3);
        final int actionCount = mBuilder.mActions.size();
        // As in the big view, the action container is emptied before the chosen buttons are added.
        small.removeAllViews(R.id.media_actions);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                // An index past the actions is refused. For example, index 3 with 2 actions.
                if (compactActionIndices[i] >= actionCount) {
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)",
                                    compactActionIndices[i], actionCount - 1));
                }
                final NotificationCompat.Action action = mBuilder.mActions.get(compactActionIndices[i]);
                final RemoteViews button = buildActionView(action);
                small.addView(R.id.media_actions, button);
            }
        }

        // Ongoing swaps views: the end padder is hidden and the cancel view shown. Otherwise it is the
        // reverse.
        if (ongoing) {
            small.setViewVisibility(R.id.end_padder, View.GONE);

            // Show the cancel button
            small.setViewVisibility(R.id.cancel_action, View.VISIBLE);
            small.setOnClickPendingIntent(R.id.cancel_action, cancelIntent);
            small.setInt(R.id.cancel_action, "setAlpha",
                    mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
        } else {
            small.setViewVisibility(R.id.end_padder, View.VISIBLE);
            small.setViewVisibility(R.id.cancel_action, View.GONE);
        }
        return small;
    }

}
