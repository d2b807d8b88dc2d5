package com.pelmefen.bibleinoneyear;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.db.DataBaseHelper;
import com.example.item.ChapterSubChapterResult;
import com.example.util.PopUpAds;

import java.util.ArrayList;

/**
 * The reading plan, one row a day with its readings; a day opens the reader at its first chapter.
 */
public class ReadingPlanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.reading_plan);
        ListView lvList = findViewById(R.id.lvList);

        // The plan comes in day order with the day as verse: a new day starts a row, the rest of
        // its readings are appended to it.
        ArrayList<String> days = new ArrayList<>();
        ArrayList<ChapterSubChapterResult> firstReadings = new ArrayList<>();
        for (ChapterSubChapterResult reading : new DataBaseHelper(this).getPlan()) {
            String place = reading.title + ' ' + reading.subChapter;
            if (firstReadings.isEmpty() || firstReadings.get(firstReadings.size() - 1).verse != reading.verse) {
                firstReadings.add(reading);
                days.add(getString(R.string.day, reading.verse) + ": " + place);
            } else {
                days.set(days.size() - 1, days.get(days.size() - 1) + ", " + place);
            }
        }
        lvList.setAdapter(new ArrayAdapter<>(this, R.layout.content_chapter_item_layout_n, R.id.item_text, days));
        lvList.setOnItemClickListener((parent, view, position, id) -> {
            PopUpAds.LoadInterstitialAds(this);
            PopUpAds.ShowInterstitialAds(this);
            ChapterSubChapterResult first = firstReadings.get(position);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("chapter_id", first.chapter);
            intent.putExtra("subchapter_id", first.subChapter);
            intent.putExtra("rank", 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });
    }
}
