/*
 * Robolectric tests open each drawer destination from a fresh MainActivity and follow the intents
 * it starts. start builds whatever activity an intent names and records its controller. next
 * builds the activity its predecessor last started. open combines both from a drawer menu id.
 * setUp zeroes the reading-plan and commentary counters and the available interstitials, then
 * binds PlayerService. tearDown destroys every recorded screen and then the service.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.dialog.BookDialog;
import com.example.fragment.MainSlideFragment;
import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings, About, Reading plan and Commentary, each opened from the reader's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {

    private ServiceController<PlayerService> service;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        AdsConstant.AD_COUNT = 0;
        AdsConstant.SWIPE_BOOK_ADS = 0;
        InterstitialAd.supplied = 0;
        service = Host.bindPlayerService();
    }

    @After
    public void tearDown() {
        // Every screen the test started is destroyed, in start order.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.destroy();
        }
        service.destroy();
    }

    private Activity start(Intent intent) throws Exception {
        // The class is loaded from the intent's component name, and asSubclass fails if it is not
        // an Activity.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        Host.idle();
        return screen.get();
    }

    private Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    private Activity open(int menuId) throws Exception {
        Activity reader = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        reader.findViewById(menuId).performClick();
        return next(reader);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsAreSavedAndShowInTheRecreatedReader() throws Exception {
        SettingsActivity settings = (SettingsActivity) open(R.id.menu_settings);
        // Each click turns a switch from its stored off state to on and saves at once, so a fresh
        // restore reads both as true.
        settings.findViewById(R.id.sbNight).performClick();
        settings.findViewById(R.id.sbScreenStay).performClick();
        BiblePreferences.getInstance().restore();
        assertTrue(BiblePreferences.getInstance().isNightMode());
        assertTrue(BiblePreferences.getInstance().isScreenStay());

        // Back after a change starts MainActivity with CLEAR_TOP. next builds that reader, which
        // shows the night switch checked and keeps the screen on.
        settings.onBackPressed();
        MainActivity reader = (MainActivity) next(settings);
        assertTrue(((CompoundButton) reader.findViewById(R.id.sb_night)).isChecked());
        assertTrue((reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        AboutActivity about = (AboutActivity) open(R.id.menu_about);
        assertEquals("Bible in One Year", text(about, R.id.tvName));
        assertEquals("Version 1.0", text(about, R.id.tvVersion));
    }

    @Test
    public void readingPlanDayOpensItsFirstChapter() throws Exception {
        ReadingPlanActivity plan = (ReadingPlanActivity) open(R.id.menu_reading_plan);
        ListView days = plan.findViewById(R.id.lvList);
        // Each day lists its chapters. Day 2 begins with Genesis 3, and clicking the day opens
        // that chapter.
        assertEquals("Day 1: Genesis 1, Genesis 2", days.getAdapter().getItem(0));
        assertEquals("Day 2: Genesis 3, Exodus 1", days.getAdapter().getItem(1));

        days.performItemClick(days.getChildAt(1), 1, 1);
        MainActivity reader = (MainActivity) next(plan);
        assertEquals("Genesis 3", text(reader, R.id.main_page_title_text));
        // The plan click advances AD_COUNT once.
        assertEquals(1, AdsConstant.AD_COUNT);
    }

    @Test
    public void paidCommentaryChapterNeedsTheBook() throws Exception {
        BookMainActivity book = (BookMainActivity) open(R.id.menu_commentary);
        ListView chapters = book.findViewById(R.id.lvList);
        // Without the book purchase, a chapter click starts PaidActivity without the isRemoveAd
        // extra and leaves the text empty.
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        Intent paid = shadowOf(book).getNextStartedActivity();
        assertEquals(PaidActivity.class.getName(), paid.getComponent().getClassName());
        assertFalse(paid.hasExtra("isRemoveAd"));
        assertEquals("", text(book, R.id.tvText));

        // The purchase takes effect without a save: the same click now shows the chapter's text.
        BiblePreferences.getInstance().setIsBookPurchased(true);
        chapters.performItemClick(chapters.getChildAt(0), 0, 0);
        assertTrue(text(book, R.id.tvText).startsWith("The first chapter orders creation"));
    }

    @Test
    public void commentaryLinkOpensItsVersesSelectedInTheReader() throws Exception {
        BookMainActivity book = (BookMainActivity) open(R.id.menu_commentary);
        ListView chapters = book.findViewById(R.id.lvList);
        // Opening the second chapter advances SWIPE_BOOK_ADS once.
        chapters.performItemClick(chapters.getChildAt(1), 1, 1);
        assertEquals(1, AdsConstant.SWIPE_BOOK_ADS);
        TextView text = book.findViewById(R.id.tvText);
        Spanned spanned = (Spanned) text.getText();
        // Calling the first link's onClick acts as a tap on it and opens a BookDialog with the
        // linked verses.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        Host.idle();

        BookDialog dialog = (BookDialog) ShadowDialog.getLatestDialog();
        assertEquals("1 The LORD is my shepherd; I shall not want.\n2 He maketh me to lie down in green pastures:"
                        + " he leadeth me beside the still waters.",
                ((TextView) dialog.findViewById(R.id.tvVerses)).getText().toString());
        dialog.findViewById(R.id.btnOpen).performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        // The open button passes the linked verse numbers as strings in positionArray.
        assertArrayEquals(new String[]{"1", "2"}, intent.getStringArrayExtra("positionArray"));

        MainActivity reader = (MainActivity) start(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Psalms 23", text(reader, R.id.main_page_title_text));
        MainSlideFragment page = (MainSlideFragment) reader.mPagerAdapter.getFragment(reader.mPager.getCurrentItem() + 1);
        ListView verses = page.requireView().findViewById(R.id.lvVerses);
        int selected = ContextCompat.getColor(reader, R.color.selected);
        // Rows 0 and 1, verses 1 and 2, carry the selected colour, and row 2 does not.
        for (int i = 0; i < 3; i++) {
            int colour = ((ColorDrawable) verses.getChildAt(i).getBackground()).getColor();
            assertEquals(i < 2, colour == selected);
        }
    }
}
