/*
 * Looks up today's verse of the day by day of year and stores it in the preferences with its
 * chapter, sub-chapter and verse. It then starts the reader and finishes, so back from the reader
 * does not return here.
 */
package com.pelmefen.bibleinoneyear;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.db.DataBaseHelper;
import com.example.item.ChapterSubChapterResult;
import com.example.util.BiblePreferences;

import java.util.Calendar;

/**
 * Launcher: stores today's verse of the day, then opens the reader.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChapterSubChapterResult verse = new DataBaseHelper(this).getVerseOfDay(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        BiblePreferences preferences = BiblePreferences.getInstance();
        preferences.restore();
        // The stored text is HTML: a bold reference built from title, sub-chapter and verse, such
        // as "Psalms 23:1", then a line break and the verse text.
        preferences.setVerse_of_day("<b>" + verse.title + ' ' + verse.subChapter + ':' + verse.verse + "</b><br/>" + verse.text,
                verse.chapter, verse.subChapter, verse.verse);
        preferences.save();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
