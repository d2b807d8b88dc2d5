package com.example.adapter;

import android.content.Context;

import com.example.item.ChapterItem;

import java.util.ArrayList;

/**
 * Shows each entry's number: a chapter or a verse.
 */
public class SubChapterAdapter extends ChapterAdapter {

    public SubChapterAdapter(Context context, int layout, ArrayList<ChapterItem> items) {
        super(context, layout, items);
    }

    @Override
    protected String label(ChapterItem item) {
        return String.valueOf(item.getNum());
    }
}
