// Stand-in for androidx CoordinatorLayout (served only as an AAR whose resources Debian's aapt
// cannot link): a FrameLayout whose children's layout params can carry a behavior.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {

    public CoordinatorLayout(Context context) {
        super(context);
    }

    /** With the child's behavior. */
    public static class LayoutParams extends FrameLayout.LayoutParams {

        public Object behavior;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
