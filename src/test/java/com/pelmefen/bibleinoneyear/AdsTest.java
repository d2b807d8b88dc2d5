/*
 * Parameterised Robolectric tests run once for each interstitial pacing class. Each run gets the
 * class name, the AdsConstant counter that class advances, the screen to open and the list id to
 * click. The reset step zeroes every counter, clears every class's cached mInterstitial and clears
 * InterstitialAd's static supplied, requests and shown fields. openScreen then stores a bookmark
 * and opens the screen. On InterstitialAd, supplied sets how many of the next loads can succeed,
 * requests records each AdRequest, and shown counts the ads displayed.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.example.db.DataBaseHelper;
import com.example.util.AdsConstant;
import com.example.util.BiblePreferences;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The five interstitial pacing classes, each through the same checks, triggered where the app
 * triggers them: a reading-plan day, a bookmark entry, a contents verse, a search result and a
 * commentary chapter.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AdsTest {
    private final Class<?> pacing;
    private final Field counter;
    private final Class<? extends Activity> screen;
    private final int list;
    private Activity activity;

    public AdsTest(String pacing, String counter, Class<? extends Activity> screen, int list) throws Exception {
        // The names from pacingClasses are resolved by reflection, so a wrong class or counter
        // name fails when the run is constructed.
        this.pacing = Class.forName("com.example.util." + pacing);
        this.counter = AdsConstant.class.getField(counter);
        this.screen = screen;
        this.list = list;
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pacingClasses() {
        // The {0} name pattern labels each run with its pacing class. list is 0 for the contents
        // screen, whose trigger is a verse press rather than a list click.
        return Arrays.asList(new Object[][]{{"PopUpAds", "AD_COUNT", ReadingPlanActivity.class, R.id.lvList},
                {"PopUpAdsClick", "CLICK_ADS", BookMarkActivity.class, R.id.lvMarks},
                {"PopUpAdsVerse", "VERSE_CLICK_ADS", MainContentActivity.class, 0},
                {"PopUpAdsSearch", "SWIPE_ADS", SearchActivity.class, R.id.lvSearch},
                {"PopUpAdsBookSearch", "SWIPE_BOOK_ADS", BookMainActivity.class, R.id.lvList}});
    }

    /** The stand-ins' state is static: it is cleared before each test and left clear for other classes. */
    @Before
    @After
    public void reset() throws Exception {
        for (Object[] each : pacingClasses()) {
            // setInt with a null target writes a static field.
            AdsConstant.class.getField((String) each[1]).setInt(null, 0);
            // mInterstitial is a private static field, so setAccessible is needed before clearing
            // it. Without the clearing, an ad loaded in one run would still be held in the next.
            Field cached = Class.forName("com.example.util." + each[0]).getDeclaredField("mInterstitial");
            cached.setAccessible(true);
            cached.set(null, null);
        }
        InterstitialAd.supplied = 0;
        InterstitialAd.requests.clear();
        InterstitialAd.shown = 0;
    }

    /** The screen whose entry is the trigger, with a bookmark for the bookmark list. */
    @Before
    public void openScreen() {
        // The bookmark gives the bookmark list a row at position 0 for the trigger to click.
        new DataBaseHelper(RuntimeEnvironment.getApplication()).addMark(DataBaseHelper.BOOKMARK, 1, 1, 1, null);
        activity = Robolectric.buildActivity(screen, new Intent().putExtra("search", 1)).setup().get();
        if (activity instanceof SearchActivity) {
            ((EditText) activity.findViewById(R.id.etSearch)).setText("light");
        }
    }

    private void trigger() {
        if (activity instanceof MainContentActivity) {
            // The verse grid's click hands its verse to the activity.
            ((MainContentActivity) activity).onVersePressed(1, 1, 0);
        } else {
            ListView entries = activity.findViewById(list);
            // A null view at position 0 runs the list's item listener for its first entry.
            entries.performItemClick(null, 0, 0);
        }
        Host.idle();
    }

    private static int allCounters() throws Exception {
        // Adds up every class's counter, so the checks can show that a trigger advanced only its
        // own counter and that a shown ad zeroed it.
        int sum = 0;
        for (Object[] each : pacingClasses()) {
            sum += AdsConstant.class.getField((String) each[1]).getInt(null);
        }
        return sum;
    }

    @Test
    public void firstTriggerPreloadsSecondShowsAndResetsOnlyItsCounter() throws Exception {
        // With one ad available, the first trigger counts 1 and preloads the ad without showing
        // it. The second trigger finds the ad loaded, shows it without a new request, and the
        // counter returns to 0.
        InterstitialAd.supplied = 1;
        trigger();
        assertEquals(1, InterstitialAd.requests.size());
        assertEquals(0, InterstitialAd.shown);
        assertEquals(1, counter.getInt(null));
        assertEquals(1, allCounters());

        trigger();
        assertEquals(1, InterstitialAd.requests.size());
        assertEquals(1, InterstitialAd.shown);
        assertEquals(0, allCounters());
    }

    @Test
    public void purchaserNeitherLoadsNorSeesAds() throws Exception {
        // Even with two ads available, the purchase flag stops every request.
        BiblePreferences.getInstance().setisPurchased(true);
        InterstitialAd.supplied = 2;
        trigger();
        trigger();
        assertTrue(InterstitialAd.requests.isEmpty());
        assertEquals(0, InterstitialAd.shown);
    }

    @Test
    public void withoutPreloadedAdSecondTriggerLoadsAndShowsOnArrival() throws Exception {
        // With no ad available, the first trigger's preload fails. One ad then becomes available,
        // so the second trigger requests again and shows the ad on arrival, which makes two
        // requests in all.
        trigger();
        InterstitialAd.supplied = 1;
        trigger();
        assertEquals(2, InterstitialAd.requests.size());
        assertEquals(1, InterstitialAd.shown);
        assertEquals(0, counter.getInt(null));
    }

    @Test
    public void failedLoadOnSecondTriggerRestartsTheCount() throws Exception {
        // With no ads at all, both loads fail and nothing is shown, yet the counter is still
        // zeroed at the second trigger.
        trigger();
        trigger();
        assertEquals(0, InterstitialAd.shown);
        assertEquals(0, counter.getInt(null));
    }

    /** Preloaded, then loaded on arrival: each ad pauses the running player until dismissed. */
    @Test
    public void shownAdPausesRunningPlayerUntilDismissed() throws Exception {
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create().startCommand(0, 0);
        // The player is set running before the listener is added, so only the ads' pauses and
        // resumes are recorded.
        service.get().player.setPlayWhenReady(true);
        Host.idle();
        List<Boolean> playWhenReady = new ArrayList<>();
        service.get().player.addListener(new Player.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean play, int reason) {
                playWhenReady.add(play);
            }
        });
        // The first trigger preloads the one ad and the second shows it. The third starts a new
        // count, and its preload fails because the supplied ad is used up. The fourth loads a
        // newly supplied ad and shows it on arrival. Each ad adds false and then true, giving four
        // entries.
        InterstitialAd.supplied = 1;
        trigger();
        trigger();
        trigger();
        InterstitialAd.supplied = 1;
        trigger();
        assertEquals(2, InterstitialAd.shown);
        assertEquals(Arrays.asList(false, true, false, true), playWhenReady);
        service.destroy();
    }

    /**
     * Both requests, the preload and the load on arrival, and the reader's banner ask for
     * non-personalised ads.
     */
    @Test
    public void nonPersonalisedConsentAddsNpaToRequests() throws Exception {
        // The consent keys are written to the default shared preferences before the triggers,
        // which is where the requests are expected to pick them up.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_PurposeConsents", "0000").commit();
        trigger();
        trigger();
        assertEquals(2, InterstitialAd.requests.size());
        List<AdRequest> requests = new ArrayList<>(InterstitialAd.requests);
        ServiceController<PlayerService> service = Host.bindPlayerService();
        ActivityController<MainActivity> reader = Robolectric.buildActivity(MainActivity.class).setup();
        // The reader's banner fragment's view is an AdView, whose request field is added to the
        // checked list.
        requests.add(((AdView) reader.get().getSupportFragmentManager().findFragmentById(R.id.adFragment).requireView()).request);
        for (AdRequest request : requests) {
            assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }
        reader.destroy();
        service.destroy();
    }
}
