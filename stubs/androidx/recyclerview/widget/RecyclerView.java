// Stand-in for androidx.recyclerview.widget.RecyclerView (served only as an AAR whose resources
// Debian's aapt cannot link): a LinearLayout, inflatable from XML, that lays out one view per
// adapter item, in the layout manager's orientation, and rebinds every item on
// notifyDataSetChanged. No recycling, scrolling or animation.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {

    private Adapter<?> adapter;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLayoutManager(LayoutManager layout) {
        setOrientation(layout.orientation);
    }

    /** Drops the views of the previous adapter and lays out the new one's items. */
    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        removeAllViews();
        holders.clear();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
            bindAll();
        }
    }

    /** Creates a holder for each new position, drops those past the end, and binds every one. */
    @SuppressWarnings("unchecked")
    private void bindAll() {
        Adapter<ViewHolder> a = (Adapter<ViewHolder>) adapter;
        int count = a.getItemCount();
        while (holders.size() > count) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < count; i++) {
            if (i == holders.size()) {
                ViewHolder created = a.onCreateViewHolder(this, 0);
                holders.add(created);
                addView(created.itemView);
            }
            ViewHolder holder = holders.get(i);
            holder.position = i;
            a.onBindViewHolder(holder, i);
        }
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The adapter position this holder was last bound to, -1 before that. */
        public final int getAdapterPosition() {
            return position;
        }
    }
}
