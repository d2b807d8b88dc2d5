/*
 * Shows a grid of entries for one sub-chapter of a chapter and reports taps to the host activity.
 * newInstance packs both ids into the arguments, onAttach binds the activity as a ContentListener,
 * and onCreateView loads the rows from the database by the id pair and sets up the click handler.
 */
package com.example.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.example.adapter.SubChapterAdapter;
import com.example.contentinterface.ContentListener;
import com.example.db.DataBaseHelper;
import com.example.item.ChapterItem;
import com.example.util.BiblePreferences;
import com.pelmefen.bibleinoneyear.R;

import java.util.ArrayList;

public class SubSubChapterFragment extends Fragment {
    SubChapterAdapter adapter;
    GridView grid;
    DataBaseHelper dbHelper;
    ArrayList<ChapterItem> arrayListChapter;
    ContentListener buttonListener;
    int chapterId, subchapterId;
    protected BiblePreferences preferences;
    private static final String bundleCategoryId = "ID";
    /**
     * Key for the sub-chapter id; newInstance and onCreateView must use the same two keys.
     */
    private static final String bundleSubCategoryId = "SUB_ID";

    public static SubSubChapterFragment newInstance(int chapterId, int subchapter) {
        SubSubChapterFragment fragment = new SubSubChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleCategoryId, chapterId);
        bundle.putInt(bundleSubCategoryId, subchapter);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host does not implement ContentListener. onAttach
            // precedes onCreateView, so the listener exists before any tap.
            buttonListener = (ContentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = BiblePreferences.getInstance();
        preferences.restore();

        View v = inflater.inflate(preferences.isNightMode() ? R.layout.fragment_contents_n : R.layout.fragment_content, container, false);

        dbHelper = new DataBaseHelper(getActivity());
        chapterId = getArguments().getInt(bundleCategoryId);
        // Both ids are kept in fields because the click handler below reports them with every tap.
        subchapterId = getArguments().getInt(bundleSubCategoryId);
        grid = v.findViewById(R.id.gridview);

        // Rows come back for the chapter and sub-chapter pair, and their order decides which
        // position each cell reports.
        arrayListChapter = dbHelper.getSubSubChapter(chapterId, subchapterId);
        adapter = new SubChapterAdapter(getActivity(), R.layout.content_item_layout_n, arrayListChapter);
        grid.setAdapter(adapter);

        grid.setColumnWidth(getResources().getDimensionPixelOffset(R.dimen.contents_item_width));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Sends the zero-based grid position, not a field of the tapped row, so the
                // listener depends on the order of the rows from getSubSubChapter; tapping the
                // third cell sends 2.
                buttonListener.onVersePressed(chapterId, subchapterId, position);
            }
        });
        return v;
    }
}
