/*
 * Checks the paywall PaidActivity and the paths that reach it: which offers and buttons it shows,
 * what a purchase writes to the stored preferences, and how a rewarded video unlocks the book.
 * BillingClient is steered through its static bought set and RewardedAd through its static
 * supplied collection, so reset clears both, along with the ad cached in VideoAds, before and
 * after every test. Tests that open MainActivity bind PlayerService first and destroy both at the
 * end. After each click the main looper is idled, so billing and ad callbacks posted there run
 * before the asserts.
 */
package com.pelmefen.bibleinoneyear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.example.util.VideoAds;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The paywall: its two offers, purchases (billing stand-in) and the video unlock (ads stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PaidTest {
    /**
     * The singleton shared with the app; restore() re-reads what was saved, so asserts after it
     * check persisted values rather than only in-memory ones.
     */
    private final BiblePreferences preferences = BiblePreferences.getInstance();

    /** The stand-ins' state is static: it is cleared before each test and left clear for other classes. */
    @Before
    @After
    public void reset() throws Exception {
        BillingClient.bought.clear();
        RewardedAd.supplied.clear();
        // rewardedAd is a private static field, reached by reflection and set on a null instance,
        // so no ad loaded in an earlier test is still held.
        Field kept = VideoAds.class.getDeclaredField("rewardedAd");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    /** The full-version paywall, connected to billing. */
    private static PaidActivity fullVersion() {
        PaidActivity paid = Robolectric.buildActivity(PaidActivity.class).setup().get();
        // Idling lets the billing connection callbacks run before the test clicks anything.
        Host.idle();
        return paid;
    }

    private static int rows(PaidActivity paid) {
        // Counts the feature rows in the adapter; the tests compare this count with the length of
        // the string array for the offer.
        return ((RecyclerView) paid.findViewById(R.id.rvFeature)).getAdapter().getItemCount();
    }

    @Test
    public void drawerNoAdvertisingOpensRemoveAdsOffer() {
        ServiceController<PlayerService> service = Host.bindPlayerService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        main.get().findViewById(R.id.menu_no_advertising).performClick();
        // The paywall is built from the intent the drawer entry started, so whatever extras choose
        // the remove-ads offer are applied here.
        PaidActivity paid = Robolectric.buildActivity(PaidActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();

        assertEquals(paid.getString(R.string.remove_ads_title), ((TextView) paid.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(paid.getResources().getStringArray(R.array.remove_ad_feature).length, rows(paid));
        assertTrue(paid.findViewById(R.id.btnRemoveAd).isShown());
        // For the remove-ads offer the buy section is hidden and only btnRemoveAd shows.
        assertEquals(View.GONE, paid.findViewById(R.id.lytContentBuy).getVisibility());
        main.destroy();
        service.destroy();
    }

    @Test
    public void withoutExtraOffersFullVersionAndCloseFinishes() {
        PaidActivity paid = fullVersion();
        assertEquals(paid.getResources().getStringArray(R.array.full_version_feature).length, rows(paid));
        // Each button's visibility follows its PaidUtil flag, and the "or" text shows only when
        // both the purchase and the video offers are on.
        assertEquals(PaidUtil.IS_BUY_FULL_VERSION_IAP, paid.findViewById(R.id.button).isShown());
        assertEquals(PaidUtil.IS_VIDEO_AD, paid.findViewById(R.id.buttonWatch).isShown());
        assertEquals(PaidUtil.IS_VIDEO_AD && PaidUtil.IS_BUY_FULL_VERSION_IAP, paid.findViewById(R.id.textViewOr).isShown());
        assertFalse(paid.findViewById(R.id.btnRemoveAd).isShown());

        paid.findViewById(R.id.imageClose).performClick();
        assertTrue(paid.isFinishing());
    }

    @Test
    public void cancelledPurchaseLeavesPreferencesUnpaidAndPaywallOpen() {
        PaidActivity paid = fullVersion();
        // With bought empty, the purchase flow ends without a product, as a cancelled purchase.
        paid.findViewById(R.id.button).performClick();
        Host.idle();
        preferences.restore();
        assertFalse(preferences.isPurchased());
        assertFalse(preferences.isBookPurchased());
        assertFalse(paid.isFinishing());
    }

    @Test
    public void offlinePurchaseAsksForInternetAndBuysNothing() {
        PaidActivity paid = fullVersion();
        // The SKU would be bought, so the missing network is the only thing that stops the
        // purchase.
        BillingClient.bought.add(PaidUtil.CHAPTER_SKU);
        // Every network the ConnectivityManager reports is marked disconnected, not just the
        // active one.
        for (NetworkInfo network : ((ConnectivityManager) paid.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        paid.findViewById(R.id.button).performClick();
        Host.idle();
        assertEquals(paid.getString(R.string.internet_on), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.isBookPurchased());
    }

    @Test
    public void boughtProductIsSavedAndClosesPaywall() {
        PaidActivity paid = fullVersion();
        // Buying the chapter SKU must set both the purchased and the book-purchased flags and
        // finish the paywall.
        BillingClient.bought.add(PaidUtil.CHAPTER_SKU);
        paid.findViewById(R.id.button).performClick();
        Host.idle();
        preferences.restore();
        assertTrue(preferences.isPurchased());
        assertTrue(preferences.isBookPurchased());
        assertTrue(paid.isFinishing());
    }

    @Test
    public void ownedRemoveAdsReportedOnConnectHidesReaderBanner() {
        // The SKU is added before the reader starts, so the owned purchases reported when billing
        // connects already include it.
        BillingClient.bought.add(PaidUtil.REMOVE_ADS_SKU);
        ServiceController<PlayerService> service = Host.bindPlayerService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        // Owning remove-ads hides the banner fragment and removes the drawer's no-advertising
        // entry.
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.adFragment).isHidden());
        assertEquals(View.GONE, main.get().findViewById(R.id.menu_no_advertising).getVisibility());
        main.destroy();
        service.destroy();
    }

    @Test
    public void watchedVideoUnlocksBookOnlyWhenItsRewardIsEarned() {
        PaidActivity paid = fullVersion();
        View watch = paid.findViewById(R.id.buttonWatch);
        // A false entry stands for an ad whose reward is not earned: the ad is shown and used up,
        // so nothing is loaded afterwards and nothing is unlocked.
        RewardedAd.supplied.add(false);
        VideoAds.LoadVideoAds(paid);
        Host.idle();
        watch.performClick();
        Host.idle();
        assertFalse(VideoAds.isLoaded());
        assertFalse(preferences.isVideoAds());
        assertFalse(preferences.isBookPurchased());

        // None loaded now: the button loads one and shows it on arrival.
        RewardedAd.supplied.add(true);
        watch.performClick();
        Host.idle();
        // restore re-reads the saved flags written by the reward callback.
        preferences.restore();
        assertTrue(preferences.isVideoAds());
        assertTrue(preferences.isBookPurchased());
    }

    @Test
    public void readerWithoutChapterPurchaseLoadsVideo() {
        // Supplying an ad lets the reader's own load succeed, since the chapter has not been
        // bought.
        RewardedAd.supplied.add(true);
        ServiceController<PlayerService> service = Host.bindPlayerService();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Host.idle();
        assertTrue(VideoAds.isLoaded());
        assertFalse(preferences.isBookPurchased());
        main.destroy();
        service.destroy();
    }
}
