// Stand-in for Flutter's MethodCall (the app calls it q7.i_2; Flutter is not served as a jar): a
// method name and its arguments.
package q7;

import java.util.Map;

public class i_2 {

    /** method. */
    public final String a;
    private final Object arguments;

    public i_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    /** arguments. */
    @SuppressWarnings("unchecked")
    public <T> T b() {
        return (T) arguments;
    }

    /** argument: the value under key when the arguments are a map, null when there are none. */
    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException("Arguments are not a map: " + arguments);
    }
}
