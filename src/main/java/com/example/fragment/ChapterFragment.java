/*
 * Lists the chapters from DataBaseHelper in a ListView and reports taps to the host activity
 * through ContentListener. newInstance stores a chapter id, and onCreateView reads it back, fills
 * the list and, after a short delay, scrolls to the row with that id.
 */
package com.example.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.example.adapter.ChapterAdapter;
import com.example.contentinterface.ContentListener;
import com.example.db.DataBaseHelper;
import com.example.item.ChapterItem;
import com.example.util.BiblePreferences;
import com.pelmefen.bibleinoneyear.R;

import java.util.ArrayList;

public class ChapterFragment extends Fragment {

    private static final String bundleCategoryId = "ID";
    ChapterAdapter adapter;
    ContentListener buttonListener;
    ArrayList<ChapterItem> arrayListChapter;
    ListView grid;
    DataBaseHelper dbHelper;
    ChapterItem objBean;
    ArrayList<Integer> ids;
    int category_id;
    protected BiblePreferences preferences;

    /**
     * Keeping the id in the arguments Bundle lets the framework restore it if the fragment is
     * recreated.
     */
    public static ChapterFragment newInstance(int id) {

        ChapterFragment fragment = new ChapterFragment();
        Bundle args = new Bundle();
        args.putInt(bundleCategoryId, id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ContentListener fails here, so later clicks can rely
            // on buttonListener.
            buttonListener = (ContentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onButtonPressed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = BiblePreferences.getInstance();
        // restore runs before isNightMode is read, so the layout follows the stored setting.
        preferences.restore();

        View view = inflater.inflate(preferences.isNightMode() ? R.layout.fragment_chapter_content_n : R.layout.fragment_chapter_content, container, false);
        category_id = getArguments().getInt(bundleCategoryId);
        ids = new ArrayList<>();
        grid = view.findViewById(R.id.gridview);

        dbHelper = new DataBaseHelper(getActivity());
        arrayListChapter = dbHelper.getChapter();

        adapter = new ChapterAdapter(getActivity(), R.layout.content_chapter_item_layout_n, arrayListChapter);
        grid.setAdapter(adapter);


        // Runs 100 ms later, after the adapter is attached, and gets -1 if no chapter has
        // category_id.
        grid.postDelayed(new Runnable() {
            @Override
            public void run() {
                int position = getItemPosition(category_id);
                grid.setSelection(position);
            }
        }, 100);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // i indexes arrayListChapter directly because the adapter wraps that same list.
                objBean = arrayListChapter.get(i);
                buttonListener.onBookPressed(objBean.getId(), objBean.getTitle());

            }
        });
        return view;
    }

    // Returns the list position of the chapter with the given id, or -1 if absent.
    private int getItemPosition(int id) {
        // indexOf returns the first match, so ids 5, 7, 9 with id 7 give position 1.
        for (int i = 0; i < arrayListChapter.size(); i++) {
            ids.add(arrayListChapter.get(i).getId());
        }

        return ids.indexOf(id);
    }


}
