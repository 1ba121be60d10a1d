// Stand-in for Flutter's injector (the app calls it c7.a_2; Flutter is not served as a jar): only
// the asset lookup is used, which maps a Flutter asset path to its key in the APK's assets,
// "flutter_assets/" + the path.
package c7;

public class a_2 {

    private static final a_2 instance = new a_2();

    private final Loader loader = new Loader();

    /** instance. */
    public static a_2 e() {
        return instance;
    }

    /** flutterLoader. */
    public Loader c() {
        return loader;
    }

    public static class Loader {
        /** getLookupKeyForAsset. */
        public String h(String asset) {
            return "flutter_assets/" + asset;
        }
    }
}
