// Stand-in for the support library's MediaSessionCompat (served only as an AAR): just its Token,
// which wraps the framework MediaSession.Token.
package android.support.v4.media.session;

public class MediaSessionCompat {

    /** MediaSessionCompat.Token. */
    public static final class Token {

        private final Object token;

        public Token(Object token) {
            this.token = token;
        }

        /** The framework MediaSession.Token. */
        public Object getToken() {
            return token;
        }
    }
}
