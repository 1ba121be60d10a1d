// Stand-in for Flutter's DartExecutor (Flutter is not served as a jar): holds the binary messenger
// between Java and the Dart side.
package io.flutter.embedding.engine.dart;

public class DartExecutor {

    private final DartMessenger messenger = new DartMessenger();

    public DartMessenger getBinaryMessenger() {
        return messenger;
    }
}
