package app.crypto;

import android.util.Base64;

/**
 * Decodes the Base64 text of a key. Line breaks and spaces in the text are ignored, so a key
 * copied from a PEM block decodes as well.
 */
public class KeyCodec {

    /** Throws IllegalArgumentException when the text is not Base64. */
    public static byte[] decode(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }
}
