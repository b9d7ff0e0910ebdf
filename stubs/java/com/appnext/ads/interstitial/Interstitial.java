/*
 * Stand-in for the ad SDK (ad services are not rebuilt here): no ad ever fills.
 */
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;

public class Interstitial {
    private final String placementID;
    private OnAdError onAdError;

    public Interstitial(Context context, String placementID) {
        this.placementID = placementID;
    }

    public String getPlacementID() {
        return placementID;
    }

    /**
     * Loads nothing, unlike the real SDK; only tells an already-set error callback "No Ads".
     */
    public void loadAd() {
        if (onAdError != null)
            onAdError.adError("No Ads");
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }

    public void setOnAdLoadedCallback(OnAdLoaded onAdLoaded) {
    }

    public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
    }

    public void setOnAdErrorCallback(OnAdError onAdError) {
        this.onAdError = onAdError;
    }
}
