// Stand-in for Material's BottomSheetDialog (the app calls it
// com.google.android.material.bottomsheet.a_2; Material is served only as an AAR whose resources
// Debian's aapt cannot link): a Dialog that puts its content in a view with id
// design_bottom_sheet, which sits in a CoordinatorLayout with a BottomSheetBehavior. No sliding is
// drawn.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class a_2 extends Dialog {

    /** The dialog's delegate, through which views are found. */
    public class Delegate {
        /** findViewById. */
        public <T extends View> T g(int id) {
            return findViewById(id);
        }
    }

    private final Delegate delegate = new Delegate();

    public a_2(Context context) {
        super(context);
    }

    /** getDelegate. */
    public Delegate a() {
        return delegate;
    }

    @Override
    public void setContentView(View view) {
        Context context = getContext();
        CoordinatorLayout coordinator = new CoordinatorLayout(context);
        FrameLayout sheet = new FrameLayout(context);
        // The id is the app's resource, as the library's would be once merged into it.
        sheet.setId(context.getResources().getIdentifier("design_bottom_sheet", "id",
                context.getPackageName()));
        CoordinatorLayout.f_2 params = new CoordinatorLayout.f_2(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.behavior = new BottomSheetBehavior();
        sheet.addView(view);
        coordinator.addView(sheet, params);
        super.setContentView(coordinator);
    }
}
