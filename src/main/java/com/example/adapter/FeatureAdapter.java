/*
 * Shows a list of strings in a RecyclerView, one plain text row per entry. The list is kept as
 * passed in, so its current size sets the row count and its entries set the row text.
 */
package com.example.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The paywall's list of what a purchase brings.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.Holder> {
    private final ArrayList<String> features;

    public FeatureAdapter(ArrayList<String> features) {
        this.features = features;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of simple_list_item_1 is a TextView, which is why this cast holds and why
        // onBindViewHolder can cast itemView straight back to a TextView.
        return new Holder((TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(features.get(position));
    }

    @Override
    public int getItemCount() {
        return features.size();
    }
}
