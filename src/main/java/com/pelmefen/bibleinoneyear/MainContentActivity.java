/*
 * Steps through three fragment levels in one screen: ChapterFragment, then SubChapterFragment for
 * the pressed book, then SubSubChapterFragment for the pressed chapter. The fragments call back
 * through ContentListener. Each deeper level replaces the content and joins the back stack, so
 * Back pops one level at a time. A verse press hands off to MainActivity with the chosen place.
 */
package com.pelmefen.bibleinoneyear;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.example.contentinterface.ContentListener;
import com.example.fragment.ChapterFragment;
import com.example.fragment.SubChapterFragment;
import com.example.fragment.SubSubChapterFragment;
import com.example.util.PopUpAdsVerse;

/**
 * The contents: books, then a book's chapters, then a chapter's verses; a verse opens the reader
 * there. Back returns to the previous list.
 */
public class MainContentActivity extends AppCompatActivity implements ContentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh start adds the first fragment. After recreation the fragment manager
        // restores its own stack, and adding again would put a duplicate on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ChapterFragment.newInstance(getIntent().getIntExtra("id", 0)))
                    .commit();
        }
    }

    /**
     * Passing null names no back-stack entry; popping only ever undoes the latest level.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBookPressed(int id, String title) {
        show(SubChapterFragment.newInstance(id));
    }

    @Override
    public void onChapterPressed(int id, int num) {
        show(SubSubChapterFragment.newInstance(id, num));
    }

    @Override
    public void onVersePressed(int chapterId, int subchapterId, int position) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("chapter_id", chapterId);
        intent.putExtra("subchapter_id", subchapterId);
        // position is passed through unchanged as the rank.
        intent.putExtra("rank", position);
        // If a MainActivity is already on the stack, this screen and everything above that
        // MainActivity are cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        PopUpAdsVerse.LoadInterstitialAds(this);
        PopUpAdsVerse.ShowInterstitialAds(this);
    }
}
