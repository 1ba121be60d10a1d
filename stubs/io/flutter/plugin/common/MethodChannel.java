// Stand-in for Flutter's MethodChannel (Flutter is not served as a jar): a named channel on the
// messenger; its handler answers calls from Dart, and invokeMethod sends a call to Dart.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartMessenger;

public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to one call. */
    public interface Result {
        void success(Object result);
    }

    private final DartMessenger messenger;
    private final String name;

    public MethodChannel(DartMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.invoke(name, method, arguments);
    }
}
