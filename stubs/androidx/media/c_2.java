// Stand-in for androidx.media's R.layout (the app calls it androidx.media.c_2): the minimal media
// notification layouts in res/layout.
package androidx.media;

public final class c_2 {

    /** One action button. */
    public static final int a = R.layout.notification_media_action;

    /** The big content view for four or five actions. */
    public static final int b = R.layout.notification_template_big_media;

    /** The big content view for up to three actions. */
    public static final int c = R.layout.notification_template_big_media_narrow;

    /** The compact content view. */
    public static final int d = R.layout.notification_template_media;
}
