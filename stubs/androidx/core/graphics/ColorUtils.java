// Stand-in for androidx.core.graphics.ColorUtils (androidx.core is served only as an AAR): the one
// member the app calls.
package androidx.core.graphics;

public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with its alpha byte replaced; alpha outside 0..255 is rejected. */
    public static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }
}
