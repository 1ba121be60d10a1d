package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.h_2;
import androidx.core.app.i_2;
import androidx.media.b_2;
import androidx.media.c_2;

/**
 * Media-style notification. On Lollipop and later it applies Notification.MediaStyle; below that
 * it builds its own RemoteViews.
 */
public class MediaStyleNotification extends i_2.i_3{
    MediaSessionCompat.Token token;
    boolean ongoing;
    PendingIntent cancelIntent;
    int[] compactActionIndices = null;
    private RemoteViews buildActionView(i_2.a_2 action) {
        // When action.a() is null the button is still shown, but no click intent is set.
        boolean tombstone = (action.a() == null);
        RemoteViews button = new RemoteViews(a.a.getPackageName(),
                c_2.a);
        button.setImageViewResource(androidx.media.a_2.a, action.e());
        if (!tombstone) {
            button.setOnClickPendingIntent(androidx.media.a_2.a, action.a());
        }
        // RemoteViews.setContentDescription exists only from API 15.
        if (Build.VERSION.SDK_INT >= 15) {
            button.setContentDescription(androidx.media.a_2.a,
                    action.j());
        }
        return button;
    }

    /**
     * Counts 0 to 3 share c_2.c; 4 and 5 use c_2.b.
     */
    int getLayoutForCount(int count) {
        return count <= 3
                ? c_2.c
                : c_2.b;
    }

    int getCompactLayout() {
        return  c_2.d;
    }
    @Override
    public void b(h_2 builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.a().setStyle(applyMediaSession(new Notification.MediaStyle()));
        } else if (ongoing) {
            // Before Lollipop, mark the notification as ongoing instead
            builder.a().setOngoing(true);
        }
    }

    @Override
    public RemoteViews s(h_2 builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, b has already set Notification.MediaStyle, so no custom view
            // is returned.
            return null;
        } else {
            return buildNormalContent();
        }
    }

    @Override
    public RemoteViews t(h_2 builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        } else {
            return buildCompactContent();
        }
    }
    Notification.MediaStyle applyMediaSession(Notification.MediaStyle style) {
        // Each setting is applied only when present, so a null field leaves the style's default.
        if (compactActionIndices != null) {
            style.setShowActionsInCompactView(compactActionIndices);
        }
        if (token != null) {
            // The cast is needed because setMediaSession takes the framework MediaSession.Token.
            style.setMediaSession((MediaSession.Token) token.b());
        }
        return style;
    }
    /**
     * Builds the content view with up to five actions.
     */
    RemoteViews buildNormalContent() {
        // Capped at five. For example, 7 actions give 5 buttons and layout c_2.b.
        int actionCount = Math.min(a.b.size(), 5);

        RemoteViews big = c(false, getLayoutForCount(actionCount), false);

        // Cleared first so buttons are not added after any children the layout already has.
        big.removeAllViews(androidx.media.a_2.d);
        if (actionCount > 0) {
            for (int i = 0; i < actionCount; i++) {
                RemoteViews button = buildActionView(a.b.get(i));
                big.addView(androidx.media.a_2.d, button);
            }
        }

        // The cancel view is shown and wired to cancelIntent only while ongoing.
        if (ongoing) {
            big.setViewVisibility(androidx.media.a_2.b, View.VISIBLE);
            big.setInt(androidx.media.a_2.b, "setAlpha", a.a.getResources()
                    .getInteger(b_2.a));
            big.setOnClickPendingIntent(androidx.media.a_2.b, cancelIntent);
        } else {
            big.setViewVisibility(androidx.media.a_2.b, View.GONE);
        }
        return big;
    }

    /**
     * Builds the compact content view with up to three of the chosen actions.
     */
    RemoteViews buildCompactContent() {
        RemoteViews small = c(false, getCompactLayout(), true);

        // A null index array yields no compact buttons. Longer arrays are cut to 3.
        final int numActionsInCompact = compactActionIndices == null
                ? 0
                : Math.min(compactActionIndices.length, 3);
        final int actionCount = a.b.size();
        small.removeAllViews(androidx.media.a_2.d);
        if (numActionsInCompact > 0) {
            for (int i = 0; i < numActionsInCompact; i++) {
                // An index past the actions is refused. For example, index 3 with 2 actions.
                if (compactActionIndices[i] >= actionCount) {
                    throw new IllegalArgumentException(String.format(
                            "setShowActionsInCompactView: action %d out of bounds (max %d)",
                                    compactActionIndices[i], actionCount - 1));
                }
                final i_2.a_2 action = a.b.get(compactActionIndices[i]);
                final RemoteViews button = buildActionView(action);
                small.addView(androidx.media.a_2.d, button);
            }
        }

        // Ongoing swaps views: a_2.c is hidden and the cancel view shown. Otherwise it is the
        // reverse.
        if (ongoing) {
            small.setViewVisibility(androidx.media.a_2.c, View.GONE);

            // Show the cancel button
            small.setViewVisibility(androidx.media.a_2.b, View.VISIBLE);
            small.setOnClickPendingIntent(androidx.media.a_2.b, cancelIntent);
            small.setInt(androidx.media.a_2.b, "setAlpha",
                    a.a.getResources().getInteger(b_2.a));
        } else {
            small.setViewVisibility(androidx.media.a_2.c, View.VISIBLE);
            small.setViewVisibility(androidx.media.a_2.b, View.GONE);
        }
        return small;
    }

}
