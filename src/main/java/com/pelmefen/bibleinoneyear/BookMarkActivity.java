/*
 * Lists the stored marks of one kind and opens the reader at a tapped mark's verse. Subclasses
 * override only kind() and isNote(), so the list, row format and launch intent are shared; here
 * the kind is bookmarks.
 */
package com.pelmefen.bibleinoneyear;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.db.DataBaseHelper;
import com.example.item.ChapterSubChapterResult;
import com.example.util.PopUpAdsClick;

import java.util.ArrayList;

/**
 * The stored bookmarks; an entry opens the reader at its verse. HighlightActivity and NoteActivity
 * list their own kind the same way.
 */
public class BookMarkActivity extends AppCompatActivity {

    protected String kind() {
        return DataBaseHelper.BOOKMARK;
    }

    protected boolean isNote() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marks);
        ArrayList<ChapterSubChapterResult> marks = new DataBaseHelper(this).getMarks(kind());
        ArrayList<String> rows = new ArrayList<>();
        for (ChapterSubChapterResult mark : marks) {
            // A row reads as title, chapter:verse, then the verse text on a second line.
            rows.add(mark.title + " " + mark.subChapter + ":" + mark.verse + "\n" + mark.text);
        }
        ListView list = findViewById(R.id.lvMarks);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ChapterSubChapterResult mark = marks.get(position);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("chapter_id", mark.chapter);
            intent.putExtra("subchapter_id", mark.subChapter);
            // rank is sent as one less than the stored verse, so verse 16 goes as 15.
            intent.putExtra("rank", mark.verse - 1);
            intent.putExtra("note", isNote());
            // If a MainActivity is already on the stack, everything above it, this list included,
            // is cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The interstitial calls run after the reader has been started.
            PopUpAdsClick.LoadInterstitialAds(this);
            PopUpAdsClick.ShowInterstitialAds(this);
        });
    }
}
