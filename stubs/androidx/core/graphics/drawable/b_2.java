// Stand-in for androidx.core's TintAwareDrawable (the app calls it
// androidx.core.graphics.drawable.b_2): a marker interface for drawables.
package androidx.core.graphics.drawable;

public interface b_2 {
}
