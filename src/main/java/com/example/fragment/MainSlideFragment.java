/*
 * Shows one chapter's verses as a list and lets the user select verses and store marks on them.
 * create puts the book id and chapter number into the arguments, and onCreateView reads them back
 * to load the verses and the highlighted verse numbers. The selected set holds verse numbers, not
 * list positions, and it decides whether the menu shows. Each change in the menu's visibility
 * posts an AudioVisibilityEvent. The host's calls (setSomeItemSelected, scrollListTo,
 * scrollListToNote, hideMenuButton) need the view to exist first, because they use the list,
 * adapter and database set up in onCreateView.
 */
package com.example.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.db.DataBaseHelper;
import com.example.event.AudioVisibilityEvent;
import com.example.item.ChapterItem;
import com.example.util.BiblePreferences;
import com.pelmefen.bibleinoneyear.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * One page of the reader: the verses of a chapter. Tapping verses selects them; while any is
 * selected a menu stores them as bookmarks, highlights or a note.
 */
public class MainSlideFragment extends Fragment {
    private static final String ARG_CHAPTER = "chapter";
    private static final String ARG_SUB_CHAPTER = "subChapter";

    /**
     * chapter holds a book id and subChapter a chapter number, the same pairing the database
     * queries take.
     */
    private int chapter, subChapter;
    private DataBaseHelper dbHelper;
    private ArrayList<ChapterItem> verses;
    private ArrayList<Integer> highlighted;
    /**
     * A TreeSet keeps verse numbers sorted and unique, so first() is the lowest selected verse and
     * a repeated number is stored once.
     */
    private final TreeSet<Integer> selected = new TreeSet<>();
    private ListView listView;
    private View lytMenu;
    private ArrayAdapter<ChapterItem> adapter;

    public static MainSlideFragment create(int chapter, int subChapter) {
        MainSlideFragment fragment = new MainSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHAPTER, chapter);
        args.putInt(ARG_SUB_CHAPTER, subChapter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_slide, container, false);
        chapter = requireArguments().getInt(ARG_CHAPTER);
        subChapter = requireArguments().getInt(ARG_SUB_CHAPTER);
        dbHelper = new DataBaseHelper(requireContext());
        verses = dbHelper.getSubSubChapter(chapter, subChapter);
        highlighted = dbHelper.getMarkedVerses(DataBaseHelper.HIGHLIGHT, chapter, subChapter);
        boolean night = BiblePreferences.getInstance().isNightMode();
        listView = view.findViewById(R.id.lvVerses);
        lytMenu = view.findViewById(R.id.lytMenu);
        // getView reads verses, selected and the highlighted field on every call. So changing
        // those and calling notifyDataSetChanged is enough to redraw, even after markSelected
        // replaces the highlighted list.
        adapter = new ArrayAdapter<ChapterItem>(requireContext(), android.R.layout.simple_list_item_1, verses) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                ChapterItem verse = getItem(position);
                text.setText(verse.getNum() + " " + verse.getTitle());
                // Selection outranks highlight, so a verse that is both shows the selected colour.
                // The value 0 stands for no colour.
                int colour = selected.contains(verse.getNum()) ? R.color.selected
                        : highlighted.contains(verse.getNum()) ? R.color.highlighted : 0;
                text.setBackgroundColor(colour == 0 ? Color.TRANSPARENT : ContextCompat.getColor(getContext(), colour));
                // Rows with a coloured background keep black text even in night mode; only
                // uncoloured rows turn white.
                text.setTextColor(night && colour == 0 ? Color.WHITE : Color.BLACK);
                return text;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, item, position, id) -> {
            int num = verses.get(position).getNum();
            // remove returns false when the number was absent, so a tap toggles. Tapping verse 5
            // once adds it, and tapping it again removes it.
            if (!selected.remove(num)) {
                selected.add(num);
            }
            adapter.notifyDataSetChanged();
            showMenu(!selected.isEmpty());
        });
        view.findViewById(R.id.btnBookmark).setOnClickListener(v -> markSelected(DataBaseHelper.BOOKMARK));
        view.findViewById(R.id.btnHighlight).setOnClickListener(v -> markSelected(DataBaseHelper.HIGHLIGHT));
        view.findViewById(R.id.btnNote).setOnClickListener(v -> {
            EditText input = new EditText(requireContext());
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.note)
                    .setView(input)
                    .setPositiveButton(R.string.save, (dialog, which) -> {
                        // The note is stored only on the lowest selected verse. With verses 3 and
                        // 7 selected, it goes on verse 3.
                        dbHelper.addMark(DataBaseHelper.NOTE, chapter, subChapter, selected.first(), input.getText().toString());
                        // The selection is cleared only after a save. Cancel leaves the selection
                        // and the menu as they were.
                        hideMenuButton();
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
        return view;
    }

    private void markSelected(String kind) {
        for (int verse : selected) {
            dbHelper.addMark(kind, chapter, subChapter, verse, null);
        }
        // Bookmarks do not colour rows, but the highlight list is reloaded after every kind of
        // mark. That way new highlights show when hideMenuButton redraws the list.
        highlighted = dbHelper.getMarkedVerses(DataBaseHelper.HIGHLIGHT, chapter, subChapter);
        hideMenuButton();
    }

    private void showMenu(boolean show) {
        // The event is posted only when visibility actually changes. A second tap that still
        // leaves verses selected posts nothing. The new state is passed as both event arguments.
        if (show != isMenuButtonShow()) {
            lytMenu.setVisibility(show ? View.VISIBLE : View.GONE);
            EventBus.getDefault().post(new AudioVisibilityEvent(show, show));
        }
    }

    public boolean isMenuButtonShow() {
        // Before onCreateView, lytMenu is null and the menu counts as hidden.
        return lytMenu != null && lytMenu.getVisibility() == View.VISIBLE;
    }

    public void hideMenuButton() {
        selected.clear();
        adapter.notifyDataSetChanged();
        showMenu(false);
    }

    public void scrollListTo(int rank) {
        // rank is a 0-based list position, one less than the verse number when the chapter starts
        // at verse 1.
        listView.setSelection(rank);
    }

    /**
     * Marks the given 1-based verse numbers selected.
     */
    public void setSomeItemSelected(String[] positions) {
        for (String position : positions) {
            // Each string is trimmed and parsed as a verse number, so " 4" selects verse 4. A
            // string that is not a number throws NumberFormatException.
            selected.add(Integer.parseInt(position.trim()));
        }
        adapter.notifyDataSetChanged();
        showMenu(!selected.isEmpty());
    }

    /**
     * Scrolls to the verse at the 0-based rank and shows its note.
     */
    public void scrollListToNote(int chapter, int subChapter, int rank) {
        scrollListTo(rank);
        // The row at rank gives the verse number. The book and chapter come from the caller, not
        // from this page's fields, so a mismatched pair finds no note.
        String note = dbHelper.getNote(chapter, subChapter, verses.get(rank).getNum());
        // getNote returns null when no note is stored, and then no dialog appears.
        if (note != null) {
            new AlertDialog.Builder(requireContext()).setTitle(R.string.note).setMessage(note)
                    .setPositiveButton(R.string.close, null).show();
        }
    }
}
