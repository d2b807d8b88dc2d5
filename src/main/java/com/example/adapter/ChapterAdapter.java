package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.item.ChapterItem;
import com.pelmefen.bibleinoneyear.R;

import java.util.ArrayList;

/**
 * Shows each entry's title in the given row layout.
 */
public class ChapterAdapter extends ArrayAdapter<ChapterItem> {
    private final int layout;

    public ChapterAdapter(Context context, int layout, ArrayList<ChapterItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    protected String label(ChapterItem item) {
        return item.getTitle();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent's context carries the night theme of the screen, so the text takes its colour.
        View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) view.findViewById(R.id.item_text)).setText(label(getItem(position)));
        return view;
    }
}
