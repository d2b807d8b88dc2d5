/*
 * Robolectric tests of the contents flow. A click on the reader's title starts MainContentActivity
 * with id 1, and three grid clicks pick a book, a chapter and a verse. The intent the verse click
 * starts reopens MainActivity on that page with that verse selected. The same steps run once in
 * day mode and once in night mode.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/**
 * The reader's title opens the contents; a book, a chapter and a verse lead back to the reader on
 * that page, scrolled to that verse. Run in day and in night mode, whose lists use other layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {

    @Before
    public void resetAds() {
        // The verse press advances VERSE_CLICK_ADS, so zeroing it first makes the expected count 1
        // whatever earlier tests left there.
        AdsConstant.VERSE_CLICK_ADS = 0;
    }

    /** The verse list of the reader's current page, after its delayed scroll. */
    static ListView page(MainActivity main) {
        // 300 ms of looper time lets the page's delayed scroll run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The adapter's fragments are looked up one past the pager index.
        return main.mPagerAdapter.getFragment(main.mPager.getCurrentItem() + 1).requireView().findViewById(R.id.lvVerses);
    }

    static void click(AbsListView list, int position) {
        // getChildAt counts only visible rows, so the position is offset by the first visible one.
        // For example, position 2 with row 0 first visible is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        Host.idle();
    }

    @Test
    public void dayContentsOpenVerse() {
        contentsOpenVerse();
    }

    @Test
    public void nightContentsOpenVerse() {
        // Night mode is saved before any activity is built, so every screen in the run starts in
        // night mode.
        BiblePreferences.getInstance().setNightMode(true);
        BiblePreferences.getInstance().save();
        contentsOpenVerse();
    }

    private void contentsOpenVerse() {
        ServiceController<PlayerService> service = Host.bindPlayerService();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        start.get().findViewById(R.id.main_page_title_text).performClick();
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("id", 0));

        MainContentActivity contents = Robolectric.buildActivity(MainContentActivity.class, intent).setup().get();
        Host.idle();
        // The grid is clicked in order at positions 2, 0 and 2, for the book, then the chapter,
        // then the verse. Only the verse click starts the reader.
        click(contents.findViewById(R.id.gridview), 2);
        click(contents.findViewById(R.id.gridview), 0);
        click(contents.findViewById(R.id.gridview), 2);
        intent = shadowOf(contents).getNextStartedActivity();
        assertEquals(1, AdsConstant.VERSE_CLICK_ADS);

        ActivityController<MainActivity> reader = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ListView verses = page(reader.get());
        assertEquals("Psalms 23", ((TextView) reader.get().findViewById(R.id.main_page_title_text)).getText().toString());
        // The verse at grid position 2 becomes the selected row 2 of the page.
        assertEquals(2, verses.getSelectedItemPosition());
        reader.destroy();
        start.destroy();
        service.destroy();
    }
}
