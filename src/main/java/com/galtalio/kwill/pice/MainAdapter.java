/*
 * Binds a list of filter types to a RecyclerView, with one text cell per entry that shows the enum
 * constant's name. The constructor keeps the list itself rather than a copy, so later changes to
 * it show only after the owner notifies the adapter.
 */
package com.galtalio.kwill.pice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The editor's filter grid: one cell per entry, showing the filter's name.
 */
public class MainAdapter extends RecyclerView.Adapter<MainAdapter.ViewHolder> {

    public enum Type {
        Blur, Toon, Sepia, Contrast, Invert, Pixel, Sketch, Swirl, Brightness, Kuawahara, Vignette
    }

    private final Context context;
    private final List<Type> dataSet;

    public MainAdapter(Context context, List<Type> dataSet) {
        this.context = context;
        this.dataSet = dataSet;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The platform's simple_list_item_1 layout has a TextView as its root, which is why the
        // cast holds. Passing false leaves the attaching to the RecyclerView.
        return new ViewHolder((TextView) LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // name() gives the constant as written, so Blur is shown as "Blur".
        holder.name.setText(dataSet.get(position).name());
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
