/*
 * Shows an upgrade screen that sells either ad removal or the full version, lists the matching
 * features, and starts an in-app purchase or a rewarded video from its buttons. onCreate picks the
 * layout from the "isRemoveAd" intent extra and creates an InAppBillingClient with this activity
 * as its listener. Each purchase or ad load first checks connectivity. The billing client reports
 * back through the two onPurchaseCompleted callbacks, which write the result into the shared
 * BiblePreferences and close the screen only when a button here started the purchase; the client
 * is stopped in onDestroy.
 */
package com.pelmefen.bibleinoneyear;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.adapter.FeatureAdapter;
import com.example.util.BiblePreferences;
import com.example.util.InAppBillingClient;
import com.example.util.InAppBillingClientListener;
import com.example.util.PaidUtil;
import com.example.util.VideoAds;

import java.util.ArrayList;
import java.util.Arrays;

public class PaidActivity extends AppCompatActivity implements InAppBillingClientListener {

    /**
     * Defaults to the full-version layout; only an extra that is present and true switches to the
     * remove-ads layout.
     */
    private boolean isRemoveAd = false;
    Button btnPurchase;
    ImageView imageClose;
    ArrayList<String> listFeature;
    RecyclerView rvFeature;
    FeatureAdapter featureAdapter;
    LinearLayout lytContentBuy, lytRemoveAd;
    Button btnRemoveAd;
    Button btnWatch;
    TextView tvOr;
    TextView tvTitle;
    private BiblePreferences preferences;
    private InAppBillingClient inAppBillingClient;
    /**
     * Raised when a purchase button starts a flow; the purchase callbacks use it to decide whether
     * to finish, so results that arrive without a tap here only update preferences.
     */
    private boolean isUserClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid);

        tvTitle = findViewById(R.id.tvTitle);
        tvOr = findViewById(R.id.textViewOr);

        btnPurchase = findViewById(R.id.button);
        btnWatch = findViewById(R.id.buttonWatch);
        imageClose = findViewById(R.id.imageClose);
        lytContentBuy = findViewById(R.id.lytContentBuy);
        lytRemoveAd = findViewById(R.id.lytRemoveAd);
        btnRemoveAd = findViewById(R.id.btnRemoveAd);
        rvFeature = findViewById(R.id.rvFeature);
        preferences = BiblePreferences.getInstance();
        // restore() loads the stored values into the singleton before the purchase callbacks read
        // isVideoAds(), overwrite flags and save.
        preferences.restore();

        inAppBillingClient = new InAppBillingClient(this, this);

        Intent intent = getIntent();
        if (intent.hasExtra("isRemoveAd")) {
            isRemoveAd = intent.getBooleanExtra("isRemoveAd", false);
        }

        if (isRemoveAd) {
            lytContentBuy.setVisibility(View.GONE);
            lytRemoveAd.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.remove_ads_title));
            String[] arrFeature = getResources().getStringArray(R.array.remove_ad_feature);
            listFeature = new ArrayList<>(Arrays.asList(arrFeature));

        } else {
            String[] arrFeature = getResources().getStringArray(R.array.full_version_feature);
            listFeature = new ArrayList<>(Arrays.asList(arrFeature));
            // In the full-version layout each option shows only if PaidUtil enables it, and the
            // "or" text needs both; e.g. IAP on and video off shows only btnPurchase and hides
            // tvOr.
            btnPurchase.setVisibility(PaidUtil.IS_BUY_FULL_VERSION_IAP ? View.VISIBLE : View.GONE);
            btnWatch.setVisibility(PaidUtil.IS_VIDEO_AD ? View.VISIBLE : View.GONE);
            tvOr.setVisibility(PaidUtil.IS_VIDEO_AD && PaidUtil.IS_BUY_FULL_VERSION_IAP ? View.VISIBLE : View.GONE);
        }

        // Both branches fill listFeature from their own string array, so the adapter always
        // receives a list here.
        featureAdapter = new FeatureAdapter(listFeature);
        rvFeature.setAdapter(featureAdapter);
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A purchase starts only when some network reports CONNECTED; otherwise a toast
                // asks the user to turn the internet on.
                if (isNetworkAvailable(PaidActivity.this)) {
                    inAppBillingClient.makePurchase(PaidUtil.CHAPTER_SKU);
                    isUserClick = true;
                } else {
                    Toast.makeText(PaidActivity.this, getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnRemoveAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(PaidActivity.this)) {
                    // PaidUtil gives REMOVE_ADS_SKU the same id as CHAPTER_SKU, so either layout
                    // starts the same billing flow.
                    inAppBillingClient.makePurchase(PaidUtil.REMOVE_ADS_SKU);
                    isUserClick = true;
                } else {
                    Toast.makeText(PaidActivity.this, getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
                }
            }
        });
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A loaded ad is shown at once; otherwise only a reload is requested, so showing
                // an ad then needs a later tap.
                if (VideoAds.isLoaded()) {
                    VideoAds.ShowVideoAds(PaidActivity.this);
                } else {
                    if (isNetworkAvailable(PaidActivity.this)) {
                        VideoAds.LoadVideoAdsAgain(PaidActivity.this);
                    } else {
                        Toast.makeText(PaidActivity.this, getString(R.string.internet_on), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    @Override
    public void onPurchaseCompletedForChapter(boolean isSuccess) {
        if (isSuccess) {
            preferences.setIsBookPurchased(true);
            if (isUserClick) {
                Toast.makeText(PaidActivity.this, "successful purchase", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            preferences.setIsBookPurchased(preferences.isVideoAds());
        }
        // Saved on both branches so the flag just written persists.
        preferences.save();
    }

    @Override
    public void onPurchaseCompletedForAds(boolean isSuccess) {
        if (isSuccess) {
            preferences.setisPurchased(true);
            if (isUserClick) {
                finish();
            }
        } else {
            preferences.setisPurchased(false);
        }
        preferences.save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection opened in onCreate.
        inAppBillingClient.stopBillingClient();
    }

    /**
     * Returns true as soon as any network from the ConnectivityManager is CONNECTED; a missing
     * service, a null array or an empty array gives false. Only connection state is checked, not
     * whether the internet answers.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        if (netInfo != null) {
            for (int i = 0; i < netInfo.length; i++) {
                if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
