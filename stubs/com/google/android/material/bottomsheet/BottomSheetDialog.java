// Stand-in for Material's BottomSheetDialog (Material is served only as an AAR whose resources
// Debian's aapt cannot link): a Dialog that puts its content in a view with id design_bottom_sheet,
// which sits in a CoordinatorLayout with a BottomSheetBehavior. No sliding is drawn.
package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class BottomSheetDialog extends Dialog {

    /** The dialog's delegate, through which views are found. */
    public class Delegate {
        public <T extends View> T findViewById(int id) {
            return BottomSheetDialog.this.findViewById(id);
        }
    }

    private final Delegate delegate = new Delegate();

    public BottomSheetDialog(Context context) {
        super(context);
    }

    public Delegate getDelegate() {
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
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.behavior = new BottomSheetBehavior();
        sheet.addView(view);
        coordinator.addView(sheet, params);
        super.setContentView(coordinator);
    }
}
