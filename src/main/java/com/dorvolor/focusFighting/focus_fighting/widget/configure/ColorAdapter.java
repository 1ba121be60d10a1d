/*
 * Binds one item per palette colour into a RecyclerView, painting each swatch and showing its tick
 * when the matching entry of the shared selection list is true. The configuring activity owns and
 * changes that list, then calls notifyDataSetChanged so that rebinding picks up the new ticks.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.configure;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvolor.focusFighting.R;
import listener.ItemClickListener;

import java.util.List;

class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {
    private Context context;
    private int[] colors;
    private ItemClickListener clickListener;
    /**
     * Must hold at least as many entries as colors, because onBindViewHolder reads it at the same
     * position.
     */
    private List<Boolean> selectedStates;
    public ColorAdapter(Context context, List<Boolean> selectedStates, int[] colors) {
        this.context = context;
        this.selectedStates = selectedStates;
        this.colors = colors;
    }
    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        holder.colorView.setBackgroundColor(colors[position]);
        // The border is shown on the first item only, whichever colour is selected.
        if(position == 0){
            holder.borderView.setVisibility(View.VISIBLE);
        }else{
            holder.borderView.setVisibility(View.INVISIBLE);
        }
        if(selectedStates.get(position)){
            holder.selectedIcon.setVisibility(View.VISIBLE);
        }else{
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_bg_color, null);
        // The listener is taken when the holder is created, so setOnItemClickListener has to run
        // before the RecyclerView creates any holders.
        return new ColorViewHolder(itemView, clickListener);
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
