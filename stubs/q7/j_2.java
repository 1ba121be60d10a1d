// Stand-in for Flutter's MethodChannel (the app calls it q7.j_2; Flutter is not served as a jar):
// a named channel on the messenger; its handler answers calls from Dart, and c() sends a call to
// Dart.
package q7;

import io.flutter.embedding.engine.dart.DartMessenger;

public class j_2 {

    /** MethodCallHandler. */
    public interface c_2 {
        /** onMethodCall. */
        void a(i_2 call, d_2 result);
    }

    /** Result: the reply to one call. */
    public interface d_2 {
        /** success. */
        void a(Object result);
    }

    private final DartMessenger messenger;
    private final String name;

    public j_2(DartMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** setMethodCallHandler. */
    public void e(c_2 handler) {
        messenger.setHandler(name, handler);
    }

    /** invokeMethod. */
    public void c(String method, Object arguments) {
        messenger.invoke(name, method, arguments);
    }
}
