/*
 * Stand-in for the photo-effects library (not served): the effect list's adapter, a row per
 * effect name; a tap calls the listener with the row's position.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<e.Holder> {

    public interface a {
        void a(int position);
    }

    public interface b {
        void a(int intensity);
    }

    private final String[] names;
    private final a listener;
    private final int colorRes;
    private final int selectedColorRes;
    private final int size;
    private b intensityListener;
    private int selected = -1;

    public e(String[] names, a listener, int colorRes, int selectedColorRes, int size, boolean showIntensity) {
        this.names = names;
        this.listener = listener;
        this.colorRes = colorRes;
        this.selectedColorRes = selectedColorRes;
        this.size = size;
    }

    public void a(b intensityListener) {
        this.intensityListener = intensityListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        row.setGravity(Gravity.CENTER);
        row.setTextColor(Color.DKGRAY);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView row = (TextView) holder.itemView;
        row.setText(names[position]);
        row.setBackgroundColor(ContextCompat.getColor(row.getContext(), position == selected ? selectedColorRes : colorRes));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = holder.getAdapterPosition();
                notifyDataSetChanged();
                listener.a(selected);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
