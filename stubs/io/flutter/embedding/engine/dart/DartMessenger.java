// Stand-in for Flutter's binary messenger (Flutter is not served as a jar). There is no Dart VM:
// whoever holds the messenger plays the Dart side. send() delivers a method call to the handler
// that Java registered on the channel and hands back the reply; received() lists, in order, the
// calls Java sent to Dart. Values pass as Java objects, without a codec.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartMessenger {

    /** A method call sent from Java to Dart. */
    public static final class Call {
        public final String channel;
        public final String method;
        public final Object arguments;

        Call(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** Java's answer to one call from Dart; empty until the handler replies. */
    public static final class Reply {
        private volatile boolean replied;
        private volatile Object value;

        public boolean replied() {
            return replied;
        }

        public Object value() {
            return value;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private final List<Call> received = new ArrayList<>();

    /** setMessageHandler for a method channel; null removes it. */
    public void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Java to Dart: records the call for the Dart side. */
    public void invoke(String channel, String method, Object arguments) {
        synchronized (received) {
            received.add(new Call(channel, method, arguments));
        }
    }

    /** Dart to Java: runs the channel's handler on the caller's thread and returns its reply. */
    public Reply send(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No handler on channel " + channel);
        }
        Reply reply = new Reply();
        handler.onMethodCall(new MethodCall(method, arguments), value -> {
            reply.value = value;
            reply.replied = true;
        });
        return reply;
    }

    /** The calls Java has sent to Dart so far. */
    public List<Call> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }
}
