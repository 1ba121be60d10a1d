/*
 * Holds the swatch, tick and border views of one colour item and passes a tap anywhere on the item
 * to the listener, together with the holder's adapter position.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.configure;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolor.focusFighting.R;
import listener.ItemClickListener;

class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickListener listener;
    LinearLayout colorView;
    ImageView selectedIcon;
    LinearLayout borderView;

    public ColorViewHolder(View view, ItemClickListener listener) {
        super(view);
        this.listener = listener;
        view.setOnClickListener(this);
        colorView = view.findViewById(R.id.ll_color_item);
        selectedIcon = view.findViewById(R.id.img_select);
        borderView = view.findViewById(R.id.ll_color_border);
    }

    @Override
    public void onClick(View view) {
        // The position sent is the one the adapter currently gives this holder, and the activity
        // uses it to index the palette.
        this.listener.onItemClick(view, getAdapterPosition());
    }
}
