// Stand-in for androidx.core's TintAwareDrawable: a marker interface for drawables.
package androidx.core.graphics.drawable;

public interface TintAwareDrawable {
}
