/*
 * Shows one chapter's sub-chapter rows as a grid and passes taps to the host activity. newInstance
 * stores the chapter id in the arguments, onAttach binds the activity as a ContentListener, and
 * onCreateView picks the layout by night mode, loads rows for that id from the database and sends
 * each tapped row's id and number to the listener.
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

public class SubChapterFragment extends Fragment {
    SubChapterAdapter adapter;
    GridView grid;
    DataBaseHelper dbHelper;
    ArrayList<ChapterItem> arrayListChapter;
    ChapterItem objBean;
    ContentListener buttonListener;
    int chapterId;
    protected BiblePreferences preferences;
    /**
     * Argument key shared by newInstance and onCreateView; if the two used different strings,
     * getInt would read back 0.
     */
    private static final String bundleCategoryId = "ID";

    public static SubChapterFragment newInstance(int id) {
        SubChapterFragment fragment = new SubChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(bundleCategoryId, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // onAttach runs before onCreateView, so the listener is set before any grid tap can
            // use it. A host that does not implement ContentListener fails here, when the fragment
            // attaches, not on the first tap.
            buttonListener = (ContentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = BiblePreferences.getInstance();
        // Called before isNightMode() so that the layout choice below reflects what restore()
        // loads.
        preferences.restore();

        View v = inflater.inflate(preferences.isNightMode() ? R.layout.fragment_contents_n : R.layout.fragment_content, container, false);
        grid = v.findViewById(R.id.gridview);

        dbHelper = new DataBaseHelper(getActivity());
        // getArguments() is null when the fragment was not built through newInstance, and this
        // line then throws.
        chapterId = getArguments().getInt(bundleCategoryId);
        arrayListChapter = dbHelper.getSubChapter(chapterId);
        adapter = new SubChapterAdapter(getActivity(), R.layout.content_item_layout_n, arrayListChapter);
        grid.setAdapter(adapter);

        grid.setColumnWidth(getResources().getDimensionPixelOffset(R.dimen.contents_item_width));

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The same list backs the adapter, so the grid position indexes the tapped row
                // directly.
                objBean = arrayListChapter.get(position);
                buttonListener.onChapterPressed(objBean.getId(), objBean.getNum());
            }
        });
        return v;
    }
}
