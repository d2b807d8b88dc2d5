/*
 * Reruns the search within the book given by the "search" extra on every edit of the query field,
 * rebuilding the list each time. A tapped result opens MainActivity at that verse with the verse
 * marked as selected. results is replaced on each search, so list positions stay aligned with the
 * adapter's rows.
 */
package com.pelmefen.bibleinoneyear;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.db.DataBaseHelper;
import com.example.item.ChapterSubChapterResult;
import com.example.util.PopUpAdsSearch;

import java.util.ArrayList;

/**
 * Lists the verses of the current book (extra "search") that hold the typed text; a result opens
 * the reader with that verse selected.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Starts empty, matching the empty adapter. Its order always matches the adapter's rows.
     */
    private ArrayList<ChapterSubChapterResult> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Without the extra, the book is 0.
        int book = getIntent().getIntExtra("search", 0);
        DataBaseHelper dbHelper = new DataBaseHelper(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = findViewById(R.id.lvSearch);
        list.setAdapter(adapter);
        EditText query = findViewById(R.id.etSearch);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit, deletions included, runs a fresh database query on the main thread.
                results = dbHelper.searchVerses(book, s.toString());
                // Clearing and then adding in result order keeps each row at the same index as its
                // entry in results.
                adapter.clear();
                for (ChapterSubChapterResult result : results) {
                    adapter.add(result.title + " " + result.subChapter + ":" + result.verse + " " + result.text);
                }
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            ChapterSubChapterResult result = results.get(position);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("chapter_id", result.chapter);
            intent.putExtra("subchapter_id", result.subChapter);
            // rank is one below the verse number, as in the bookmark list.
            intent.putExtra("rank", result.verse - 1);
            intent.putExtra("selected", true);
            // The verse number goes as a single string entry in positionArray.
            intent.putExtra("positionArray", new String[]{String.valueOf(result.verse)});
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            PopUpAdsSearch.LoadInterstitialAds(this);
            PopUpAdsSearch.ShowInterstitialAds(this);
        });
    }
}
