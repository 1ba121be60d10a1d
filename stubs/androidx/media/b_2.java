// Stand-in for androidx.media's R.integer (the app calls it androidx.media.b_2); the value is in
// res/values/library.xml.
package androidx.media;

public final class b_2 {

    /** The alpha, 0 to 255, of the cancel button. */
    public static final int a = R.integer.cancel_button_image_alpha;
}
