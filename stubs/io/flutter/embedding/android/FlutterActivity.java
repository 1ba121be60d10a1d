// Stand-in for Flutter's FlutterActivity (Flutter is not served as a jar): a plain Activity that
// owns an engine whose Dart side is played by whoever holds the messenger (the start, the tests).
// No Flutter view is drawn.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private final FlutterEngine engine = new FlutterEngine();

    public FlutterEngine getFlutterEngine() {
        return engine;
    }

    public Context getContext() {
        return this;
    }
}
