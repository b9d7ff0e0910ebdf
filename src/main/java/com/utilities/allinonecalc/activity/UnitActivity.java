/*
 * Shows a menu of four unit-conversion cards; tapping one records its position in click_pos and
 * opens CalUnitActivity, first showing a full-screen ad if one is ready. onCreate preloads an
 * interstitial from each ad network whose ADHelper id is set and not "NA". Each click uses the
 * first configured network in the fixed order AdMob, Facebook, AppNext. Each show method sends its
 * dismiss, error, not-ready and exception branches to intentAfterInterstitial, which opens the
 * chosen screen. The lifecycle callbacks toggle canLoadInterstitial so ads are shown only between
 * start and pause, and they dismiss any progress dialog.
 */
package com.utilities.allinonecalc.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.utilities.allinonecalc.ADHelper;
import com.utilities.allinonecalc.R;

public class UnitActivity extends AppCompatActivity {

    /**
     * Last tapped card: 0 area, 1 length, 2 weight, 3 temperature. It is public and static, so it
     * outlives this instance and other classes can read it after navigation.
     */
    public static int click_pos = 0;

    AppCompatImageView btnArea, btnLength, btnTemperature, btnWeight;

    /**
     * Gates showing an interstitial. It is set true in onStart and onResume and false in onPause,
     * onStop and onDestroy, so a tap never shows an ad while the activity is paused or stopped.
     */
    private boolean canLoadInterstitial = true;
    private com.facebook.ads.InterstitialAd fbInterstitial;
    private InterstitialAd adMobInterstitial;
    private Interstitial appNextInterstitial;
    /**
     * Holds the overlay built by showProgressDialog. Every lifecycle callback and
     * intentAfterInterstitial dismiss it if it is showing, so it does not stay up across a pause
     * or a navigation.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon finishes this activity, returning to whatever screen started it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout bannerAd = findViewById(R.id.adView);
        // Reserves roughly a ninth of the screen height for the banner; on a 2200 px tall display
        // that is 2200 / 11 = 200 px.
        bannerAd.setMinimumHeight(getResources().getDisplayMetrics().heightPixels / 11);
        bannerAd.setGravity(Gravity.CENTER | Gravity.BOTTOM);
        ADHelper.showAdMobBanner(7, UnitActivity.this, bannerAd);

        btnArea = findViewById(R.id.btnArea);
        btnLength = findViewById(R.id.btnLength);
        btnTemperature = findViewById(R.id.btnTemperature);
        btnWeight = findViewById(R.id.btnWeight);

        btnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before any ad logic runs, so the value is already in place when
                // CalUnitActivity starts, whichever branch leads there.
                click_pos = 0;

                Intent intent = new Intent(UnitActivity.this, CalUnitActivity.class);

                // A network counts as enabled only when its id is non-null and not "NA". The first
                // argument (1 for this card) is the ad-unit index, which is reused to reload after
                // the ad is dismissed.
                if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA"))
                {
                    showAdMobInterstitial(1, intent);
                } else if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA"))
                {
                    showFacebookInterstitial(1, intent);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA"))
                {
                    showAppNextInterstitial(intent);
                } else {
                    // With no network enabled, the screen opens directly through startActivity,
                    // without the request code 100 used by intentAfterInterstitial.
                    startActivity(intent);
                }
            }
        });

        btnLength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click_pos = 1;

                Intent intent = new Intent(UnitActivity.this, CalUnitActivity.class);
                // Same routing as the area card, but this card uses ad index 0; weight uses 9 and
                // temperature uses 8.
                if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA"))
                {
                    showAdMobInterstitial(0, intent);
                } else if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA"))
                {
                    showFacebookInterstitial(0, intent);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA"))
                {
                    showAppNextInterstitial(intent);
                } else {
                    startActivity(intent);
                }

            }
        });

        btnWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click_pos = 2;

                Intent intent = new Intent(UnitActivity.this, CalUnitActivity.class);
                if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA"))
                {
                    showAdMobInterstitial(9, intent);
                } else if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA"))
                {
                    showFacebookInterstitial(9, intent);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA"))
                {
                    showAppNextInterstitial(intent);
                } else {
                    startActivity(intent);
                }

            }
        });

        btnTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                click_pos = 3;

                Intent intent = new Intent(UnitActivity.this, CalUnitActivity.class);
                if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA"))
                {
                    showAdMobInterstitial(8, intent);
                } else if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA"))
                {
                    showFacebookInterstitial(8, intent);
                } else if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA"))
                {
                    showAppNextInterstitial(intent);
                } else {
                    startActivity(intent);
                }

            }
        });

        // Preloads one interstitial per enabled network at index 7, so the first tap can show an
        // ad at once. Later reloads use the tapped card's index instead. Only the highest-priority
        // enabled network is ever shown.
        if (ADHelper.AMInterstitial != null && !ADHelper.AMInterstitial.equals("NA"))
            loadAdMobInterstitial(7);
        if (ADHelper.FBInterstitial != null && !ADHelper.FBInterstitial.equals("NA"))
            loadFacebookInterstitial(7);
        if (ADHelper.ANInterstitial != null && !ADHelper.ANInterstitial.equals("NA"))
            loadAppNextInterstitial();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any late tap from showing an ad once the activity is being torn down.
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        canLoadInterstitial = false;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables ads when the activity returns to the foreground.
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Immersive sticky mode hides the status and navigation bars; these flags need API 19 or
        // later. It is reapplied on every resume because the system can restore the bars while the
        // activity is away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        canLoadInterstitial = true;
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Builds a new dialog on each call and replaces the field, so the lifecycle callbacks dismiss
     * only the latest one.
     */
    private void showProgressDialog() {
        progressDialog = new Dialog(UnitActivity.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // The dialog cannot be closed with Back; only code dismisses it.
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            // A transparent window background leaves only the custom layout visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        progressDialog.show();
    }

    // =============================================================================================
    //      AdMob Interstitial Ads
    // =============================================================================================

    private void loadAdMobInterstitial(final int index) {
        // Cleared first, so a tap while this request is pending takes the not-ready branch of
        // showAdMobInterstitial instead of showing the ad that was just used.
        adMobInterstitial = null;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, ADHelper.strAMInterstitial.get(index), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves the field null; the next tap then navigates directly and
                // starts another load.
                adMobInterstitial = null;
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Publishes the ad for the next showAdMobInterstitial call.
                adMobInterstitial = interstitialAd;
                super.onAdLoaded(adMobInterstitial);
            }
        });
    }

    private void showAdMobInterstitial(final int index, final Intent intent) {
        try {
            // The ad is shown only when one is loaded and the activity is between start and pause;
            // otherwise the else branch runs.
            if (adMobInterstitial != null && canLoadInterstitial) {

                adMobInterstitial.show(UnitActivity.this);
                adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Reloads with the same index before navigating, so the next tap on any
                        // card finds a ready ad.
                        loadAdMobInterstitial(index);
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // On a failed display the screen still opens, but no reload starts, so
                        // adMobInterstitial keeps the ad that failed.
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {

                    }
                });

            } else {
                // Not ready: starts a load for a later tap and opens the screen now, without
                // waiting.
                loadAdMobInterstitial(index);
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            // Any exception from the ad SDK still leads to the chosen screen.
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    // =============================================================================================
    //      Facebook Interstitial Ads
    // =============================================================================================

    private void loadFacebookInterstitial(final int index) {
        // Each call creates a new ad object that replaces the previous one; the placement id comes
        // from ADHelper.strFBInterstitial at the given index.
        fbInterstitial = new com.facebook.ads.InterstitialAd(UnitActivity.this, ADHelper.strFBInterstitial.get(index));
        // A "NA" placement skips loading, so isAdLoaded stays false and showFacebookInterstitial
        // goes straight to navigation.
        if (!fbInterstitial.getPlacementId().equals("NA")) {
            fbInterstitial.loadAd();

            // Set a listener to get notified on changes or when the user interact with the ad.
            fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    private void showFacebookInterstitial(final int index, final Intent intent) {
        try {
            // Shows only a fully loaded ad while the activity is between start and pause.
            if (fbInterstitial.isAdLoaded() && canLoadInterstitial) {

                fbInterstitial.show();
                fbInterstitial.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        // Loads a fresh ad for this card's index, then opens the chosen screen.
                        loadFacebookInterstitial(index);
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onError(Ad ad, com.facebook.ads.AdError adError) {
                        // An ad error still opens the screen, without starting a reload.
                        intentAfterInterstitial(intent);
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

            } else {
                // Not ready: starts a new load for a later tap and navigates immediately.
                loadFacebookInterstitial(index);
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    // =============================================================================================
    //      AppNext Interstitial Ads
    // =============================================================================================

    private void loadAppNextInterstitial() {
        // Unlike the other networks, the placement is ADHelper.ANInterstitial itself with no
        // index, so all four cards share one placement.
        appNextInterstitial = new Interstitial(UnitActivity.this, ADHelper.ANInterstitial);
        // A "NA" placement leaves the ad unloaded, so showAppNextInterstitial navigates without
        // showing anything.
        if (!appNextInterstitial.getPlacementID().equals("NA")) {
            appNextInterstitial.loadAd();

            appNextInterstitial.setOnAdLoadedCallback(new OnAdLoaded() {
                @Override
                public void adLoaded(String banner, AppnextAdCreativeType creativeType) {
                    // creativeType is whether this is video or static. AppnextAdCreativeType.VIDEO or AppnextAdCreativeType.STATIC
                }
            });
        }
    }

    private void showAppNextInterstitial(final Intent intent) {
        try {
            // Unlike AdMob and Facebook, the not-ready branch does not start a new load. Only
            // onCreate and onAdClosed create AppNext ads.
            if (appNextInterstitial.isAdLoaded() && canLoadInterstitial) {

                appNextInterstitial.showAd();
                appNextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
                    @Override
                    public void onAdClosed() {
                        // Replaces the closed ad with a newly loading one before navigating.
                        loadAppNextInterstitial();
                        intentAfterInterstitial(intent);
                    }
                });
                appNextInterstitial.setOnAdErrorCallback(new OnAdError() {
                    @Override
                    public void adError(String error) {
                        // An ad error opens the screen without reloading.
                        intentAfterInterstitial(intent);
                    }
                });

            } else {
                intentAfterInterstitial(intent);
            }
        } catch (Exception e) {
            intentAfterInterstitial(intent);
            e.printStackTrace();
        }
    }

    // =============================================================================================
    //      For all Card OnClick
    // =============================================================================================

    private void intentAfterInterstitial(Intent intent) {
        // Every ad branch ends here. Any progress overlay is closed first, so it does not sit over
        // the activity being launched.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Starts the chosen screen with request code 100, so its result comes back to this
        // activity.
        startActivityForResult(intent,100);
    }

}
