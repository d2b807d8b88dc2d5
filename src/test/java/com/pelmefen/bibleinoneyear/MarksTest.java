/*
 * Drives one round trip for each kind of mark: it selects a verse in the reader, stores it from
 * the page's menu, opens the matching list screen, and checks that the reader it starts lands on
 * Psalms 23 with the second verse selected. setUp saves the starting page and binds PlayerService
 * before any activity is built. Each test calls roundTrip exactly once, which fills the start and
 * reader fields that tearDown destroys, reader first and service last.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Select a verse of Psalms 23 in the reader, store it from the page's menu, find it in its list
 * screen and open it again in the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class MarksTest {
    private ServiceController<PlayerService> service;
    private ActivityController<MainActivity> start, reader;

    @Before
    public void setUp() {
        // CLICK_ADS starts at 0 so that the one increment caused by opening a list entry can be
        // checked as exactly 1 in roundTrip.
        AdsConstant.CLICK_ADS = 0;
        // The page is saved, not only set, so the MainActivity built in roundTrip reads it and
        // opens on the Psalms 23 page that the row asserts expect.
        BiblePreferences.getInstance().setCurrentPageBible(5);
        BiblePreferences.getInstance().save();
        service = Host.bindPlayerService();
    }

    @After
    public void tearDown() {
        reader.destroy();
        start.destroy();
        service.destroy();
    }

    /** Marks verse 2 with the button, then opens the screen's first entry; returns its row. */
    private String roundTrip(int button, Class<? extends BookMarkActivity> screen, String note) {
        start = Robolectric.buildActivity(MainActivity.class).setup();
        ListView verses = ContentsTest.page(start.get());
        // Position 1 is the second row, verse 2; selecting it brings up the page's menu.
        ContentsTest.click(verses, 1);
        // The menu belongs to the page, not the activity, so it is looked up through the verse
        // list's parent.
        View menu = ((View) verses.getParent()).findViewById(R.id.lytMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.findViewById(button).performClick();
        Host.idle();
        // Only a note opens a dialog; its EditText is the first child of the custom frame, and OK
        // stores the typed text.
        if (note != null) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(note);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
        }
        // The menu hides again only once the mark has been stored, or the note dialog confirmed.
        assertEquals(View.GONE, menu.getVisibility());

        BookMarkActivity list = Robolectric.buildActivity(screen).setup().get();
        ListView entries = list.findViewById(R.id.lvMarks);
        // Entry 0 is expected to be the mark just stored; it is read before the click so its text
        // can be returned.
        String row = (String) entries.getAdapter().getItem(0);
        ContentsTest.click(entries, 0);
        // The list screen does not open the reader itself; it starts it with an intent, which is
        // captured here and replayed below.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(1, AdsConstant.CLICK_ADS);
        reader = Robolectric.buildActivity(MainActivity.class, intent).setup();
        verses = ContentsTest.page(reader.get());
        assertEquals("Psalms 23", ((TextView) reader.get().findViewById(R.id.main_page_title_text)).getText().toString());
        // The reopened selection must match the verse clicked earlier: position 1, verse 2.
        assertEquals(1, verses.getSelectedItemPosition());
        return row;
    }

    @Test
    public void bookmarkListedAndOpened() {
        // A bookmark row reads reference, newline, then the start of the verse text.
        assertTrue(roundTrip(R.id.btnBookmark, BookMarkActivity.class, null).startsWith("Psalms 23:2\nHe maketh me"));
    }

    @Test
    public void highlightListedAndOpenedColoured() {
        assertTrue(roundTrip(R.id.btnHighlight, HighlightActivity.class, null).startsWith("Psalms 23:2\nHe maketh me"));
        ListView verses = ContentsTest.page(reader.get());
        assertEquals(ContextCompat.getColor(reader.get(), R.color.highlighted), ((ColorDrawable) verses.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void noteListedAndOpenedWithItsText() {
        // A note row carries the note text after the reference instead of the verse text.
        assertEquals("Psalms 23:2\nStill waters", roundTrip(R.id.btnNote, NoteActivity.class, "Still waters"));
        // Opening a note also pops a dialog that shows the stored note text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Still waters", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
