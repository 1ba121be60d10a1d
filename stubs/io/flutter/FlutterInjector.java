// Stand-in for Flutter's injector (Flutter is not served as a jar): only the asset lookup is used,
// which maps a Flutter asset path to its key in the APK's assets, "flutter_assets/" + the path.
package io.flutter;

public class FlutterInjector {

    private static final FlutterInjector instance = new FlutterInjector();

    private final FlutterLoader loader = new FlutterLoader();

    public static FlutterInjector instance() {
        return instance;
    }

    public FlutterLoader flutterLoader() {
        return loader;
    }

    public static class FlutterLoader {
        public String getLookupKeyForAsset(String asset) {
            return "flutter_assets/" + asset;
        }
    }
}
