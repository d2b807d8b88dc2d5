/*
 * Walks a search from the reader into SearchActivity and back into the reader. It checks the
 * search extra, the results for a typed word, and the selected, coloured verse on the reopened
 * page. resetAds zeroes SWIPE_ADS before the test, so the one increment caused by opening a result
 * reads as exactly 1.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.util.AdsConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * The search button opens the search of the current book; typed text lists its verses and a
 * result opens the reader with that verse selected.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void resetAds() {
        AdsConstant.SWIPE_ADS = 0;
    }

    @Test
    public void typedTextFindsVerseAndOpensItSelected() {
        ServiceController<PlayerService> service = Host.bindPlayerService();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        start.get().findViewById(R.id.main_page_search_btn).performClick();
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        // The search button passes the book to search as the "search" extra, which is expected to
        // be 1 for the first page.
        assertEquals(1, intent.getIntExtra("search", 0));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.etSearch)).setText("seventh");
        // Idling lets the filtering triggered by the text change run before the results are read.
        Host.idle();
        ListView results = search.findViewById(R.id.lvSearch);
        // "seventh" matches two verses; item 1 is Genesis 2:3, shown as the reference, a space,
        // then the verse text.
        assertEquals(2, results.getAdapter().getCount());
        assertEquals("Genesis 2:3 And God blessed the seventh day, and sanctified it: because that in it he had rested from all his work which God created and made.",
                results.getAdapter().getItem(1));
        ContentsTest.click(results, 1);
        intent = shadowOf(search).getNextStartedActivity();
        // Opening a result counts once toward SWIPE_ADS and starts the reader with an intent,
        // which is replayed below.
        assertEquals(1, AdsConstant.SWIPE_ADS);

        ActivityController<MainActivity> reader = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ListView verses = ContentsTest.page(reader.get());
        assertEquals("Genesis 2", ((TextView) reader.get().findViewById(R.id.main_page_title_text)).getText().toString());
        // Genesis 2:3 is position 2 on its page; it must be selected, with the menu shown and its
        // row painted in the selected colour.
        assertEquals(2, verses.getSelectedItemPosition());
        assertEquals(View.VISIBLE, ((View) verses.getParent()).findViewById(R.id.lytMenu).getVisibility());
        assertEquals(ContextCompat.getColor(search, R.color.selected), ((ColorDrawable) verses.getChildAt(2).getBackground()).getColor());
        // Destroyed in the reverse order of creation, with the service last.
        reader.destroy();
        start.destroy();
        service.destroy();
    }
}
