// Stand-in for androidx.media's R.id (the app calls it androidx.media.a_2): the ids of the media
// notification views, from the minimal layouts in res/layout (aapt's --extra-packages
// androidx.media gives androidx.media.R the same ids).
package androidx.media;

public final class a_2 {

    /** The action button in notification_media_action. */
    public static final int a = R.id.action0;

    /** The cancel button of the media templates. */
    public static final int b = R.id.cancel_action;

    /** The padding at the end of the compact template. */
    public static final int c = R.id.end_padder;

    /** The row the action buttons are added to. */
    public static final int d = R.id.media_actions;
}
