/*
 * Exercises MainActivity as the reader: paging with arrows and swipes, reopening at the saved
 * page, opening a verse from intent extras, back-key handling of the selection menu, night mode,
 * the verse of the day, and the share, rate and more-apps entries. A PlayerService is bound before
 * every test and destroyed after it. The static open, title and page helpers are package-visible.
 * open idles the main looper for 300 ms after setup, so work posted with a delay up to that long
 * has run before any check.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.fragment.MainSlideFragment;
import com.example.util.BiblePreferences;
import com.example.view.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {
    private ServiceController<PlayerService> service;

    @Before
    public void bind() {
        service = Host.bindPlayerService();
    }

    @After
    public void unbind() {
        service.destroy();
    }

    static ActivityController<MainActivity> open(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // idleFor advances the looper clock, so delayed posts run too, which a plain idle would
        // leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return controller;
    }

    static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.main_page_title_text)).getText().toString();
    }

    /** The verse list of the page on screen. */
    static ListView page(MainActivity activity) {
        // requireView throws if the fragment has no view yet, so this only works once the current
        // page has been created.
        return activity.mPagerAdapter.getFragment(activity.mPager.getCurrentItem() + 1).requireView().findViewById(R.id.lvVerses);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets posted updates such as the title change land before the
        // caller checks them.
        Host.idle();
    }

    @Test
    public void pagesFollowArrowsAndSwipesAndTheSavedPageIsReopenedClamped() {
        ActivityController<MainActivity> controller = open(null);
        MainActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.main_page_frame_container);
        // Six pages in all, so index 5 is the last page.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("Genesis 1", title(activity));
        click(activity, R.id.right);
        assertEquals("Genesis 2", title(activity));
        click(activity, R.id.left);
        assertEquals("Genesis 1", title(activity));
        // setCurrentItem stands in for a swipe; index 3 is expected to show Exodus 1.
        pager.setCurrentItem(3);
        Host.idle();
        assertEquals("Exodus 1", title(activity));
        // Going through pause and stop lets the reader save its page, so a fresh open(null) comes
        // back on Exodus 1.
        controller.pause().stop().destroy();
        assertEquals("Exodus 1", title(open(null).get()));

        // 50 is past the last index, 5, so the reader clamps to the last page, Psalms 23.
        BiblePreferences.getInstance().setCurrentPageBible(50);
        BiblePreferences.getInstance().save();
        assertEquals("Psalms 23", title(open(null).get()));
    }

    /**
     * The short 320 by 200 dp window shows only a few rows; after scrolling to rank 2, children 0
     * and 1 are positions 2 and 3, the verses 3 and 4 named in positionArray, both painted in the
     * selected colour.
     */
    @Test
    @Config(qualifiers = "w320dp-h200dp")
    public void extrasOpenTheVerseScrolledAndSelectedAndBackFirstClearsTheSelection() {
        Intent intent = new Intent().putExtra("chapter_id", 1).putExtra("subchapter_id", 1).putExtra("rank", 2)
                .putExtra("selected", true).putExtra("positionArray", new String[]{"3", "4"});
        MainActivity activity = open(intent).get();
        assertEquals("Genesis 1", title(activity));
        ListView list = page(activity);
        assertEquals(2, list.getFirstVisiblePosition());
        int selected = ContextCompat.getColor(activity, R.color.selected);
        assertEquals(selected, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(selected, ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lytMenu).getVisibility());

        // The first back press only clears the selection and hides the menu; only the second one
        // finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.lytMenu).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Paging back destroys a page while its neighbour stays; back on that neighbour, back still
     * clears its selection.
     */
    @Test
    public void backClearsTheSelectionAfterPagingBackAndForth() {
        MainActivity activity = open(null).get();
        // Right, right, left, right, right is a net three steps, ending at index 3, Exodus 1,
        // after Genesis 1 has been destroyed and rebuilt along the way.
        for (int arrow : new int[]{R.id.right, R.id.right, R.id.left, R.id.right, R.id.right}) {
            click(activity, arrow);
        }
        assertEquals("Exodus 1", title(activity));
        // The pager sets menu visibility only on its current page, so this picks the fragment on
        // screen without going through the adapter's lookup.
        Fragment shown = activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof MainSlideFragment && fragment.isMenuVisible()).findFirst().get();
        ListView list = shown.requireView().findViewById(R.id.lvVerses);
        ContentsTest.click(list, 0);
        View menu = ((View) list.getParent()).findViewById(R.id.lytMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void nightEntryAndSwitchFlipTheModeAndReopenTheReader() {
        MainActivity day = open(null).get();
        // The switch mirrors the saved mode: unchecked in day mode.
        assertFalse(((SwitchButton) day.findViewById(R.id.sb_night)).isChecked());
        // Flipping the mode saves it, finishes this reader and starts a new one, which is opened
        // from the captured intent.
        click(day, R.id.menu_day_night);
        assertTrue(BiblePreferences.getInstance().isNightMode());
        assertTrue(day.isFinishing());
        MainActivity night = open(shadowOf(day).getNextStartedActivity()).get();
        SwitchButton nightSwitch = night.findViewById(R.id.sb_night);
        assertTrue(nightSwitch.isChecked());

        // The switch in the new reader flips the mode back in the same way.
        nightSwitch.performClick();
        Host.idle();
        assertFalse(BiblePreferences.getInstance().isNightMode());
        assertTrue(night.isFinishing());
        assertFalse(((SwitchButton) open(shadowOf(night).getNextStartedActivity()).get().findViewById(R.id.sb_night)).isChecked());
    }

    @Test
    public void verseOfTheDayShowsTheStoredVerseAndOpensItInTheReader() {
        // Running the splash screen stores the verse of the day in the preferences that the dialog
        // reads.
        Robolectric.buildActivity(SplashActivity.class).setup();
        BiblePreferences preferences = BiblePreferences.getInstance();
        MainActivity activity = open(null).get();
        click(activity, R.id.menu_verse_of_day);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The stored verse is HTML, so both sides compare the text with its markup stripped.
        assertEquals(Html.fromHtml(preferences.getVerse_of_day()).toString(),
                ((TextView) dialog.findViewById(R.id.textView)).getText().toString());

        dialog.findViewById(R.id.btn_view_in).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The extra is the stored rank minus one; a stored rank of 5, for example, is sent as 4.
        assertEquals(preferences.getVerse_of_rank() - 1, intent.getIntExtra("rank", -1));
        // The reference is the text before the first colon; "Psalms 23:2 ..." gives "Psalms 23",
        // which must match the reopened title.
        String reference = Html.fromHtml(preferences.getVerse_of_day()).toString().split(":")[0];
        assertEquals(reference, title(open(intent).get()));
    }

    @Test
    public void shareRateAndMoreAppsStartTheirIntents() {
        MainActivity activity = open(null).get();
        click(activity, R.id.menu_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the shareapp string followed directly by the package name.
        assertEquals(activity.getString(R.string.shareapp) + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        click(activity, R.id.menu_moreapp);
        assertEquals(Uri.parse(activity.getString(R.string.play_more_apps)), shadowOf(activity).getNextStartedActivity().getData());

        click(activity, R.id.menu_rate);
        // With activity checks off, the market: intent starts even though nothing handles it.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // With no store app to take market: links, the web store page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // With checks on and no market: handler, startActivity throws ActivityNotFoundException;
        // the reader then falls back to this web link, which resolves to the browser entry
        // registered here.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        click(activity, R.id.menu_rate);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
