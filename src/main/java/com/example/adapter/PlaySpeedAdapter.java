/*
 * Lists playback speeds in a RecyclerView, tints the row at the chosen position and reports taps
 * to a listener. Callers set the listener and call select with the position to mark. select
 * redraws every row, so the tint moves from the old row to the new one. A tap only reports its
 * position; the adapter never changes the selection by itself.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.item.PlaySpeedItem;
import com.example.util.RvOnClickListener;
import com.pelmefen.bibleinoneyear.R;

import java.util.ArrayList;

/**
 * The playback speeds, with the chosen one marked.
 */
public class PlaySpeedAdapter extends RecyclerView.Adapter<PlaySpeedAdapter.Holder> {
    private final Context context;
    private final ArrayList<PlaySpeedItem> speeds;
    /**
     * -1 matches no position, so no row is tinted until select is called.
     */
    private int selected = -1;
    private RvOnClickListener listener;

    public PlaySpeedAdapter(Context context, ArrayList<PlaySpeedItem> speeds) {
        this.context = context;
        this.speeds = speeds;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RvOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder((TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(speeds.get(position).getSpeedName());
        // Views are reused across bindings, so the transparent branch is needed to clear a tint
        // left from an earlier row.
        text.setBackgroundColor(position == selected ? ContextCompat.getColor(context, R.color.selected) : Color.TRANSPARENT);
        text.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it stays right if rows shift. The null check also runs then, so a listener set
                // after binding still gets the tap.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return speeds.size();
    }
}
