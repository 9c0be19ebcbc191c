// Stand-in for AppLovin MAX's MaxInterstitialAd, not served by any registry: a load fills unless
// the ad unit id is blank; a show reports displayed, revenue paid and hidden in order, or display
// failed when the activity is gone or finishing. Every call is logged.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandIn;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Context context) {
        StandIn.log("MaxInterstitialAd " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        StandIn.log("MaxInterstitialAd.setListener " + listener);
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        StandIn.log("MaxInterstitialAd.setRevenueListener " + listener);
        this.revenueListener = listener;
    }

    /**
     * Only logged here; the real SDK passes extra parameters on to the ad request.
     */
    public void setExtraParameter(String key, String value) {
        StandIn.log("MaxInterstitialAd.setExtraParameter " + key + "=" + value);
    }

    /**
     * Also only logged.
     */
    public void setLocalExtraParameter(String key, Object value) {
        StandIn.log("MaxInterstitialAd.setLocalExtraParameter " + key + "=" + value);
    }

    public void loadAd() {
        StandIn.log("MaxInterstitialAd.loadAd " + adUnitId);
        StandIn.post(() -> {
            MaxError error = StandIn.loadError(adUnitId);
            if (error == null) {
                loadedAd = new MaxAd(adUnitId, null, null);
            }
            if (listener == null) {
                return;
            }
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
            } else {
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public boolean isReady() {
        StandIn.log("MaxInterstitialAd.isReady " + (loadedAd != null));
        return loadedAd != null;
    }

    public void showAd(String placement, Activity activity) {
        StandIn.log("MaxInterstitialAd.showAd " + placement);
        if (loadedAd == null) {
            return;
        }
        MaxAd ad = new MaxAd(adUnitId, placement, null);
        loadedAd = null;
        // Displayed, revenue paid and hidden all come from one posted task, unlike the real SDK,
        // where hidden waits until the user closes the full-screen ad.
        StandIn.post(() -> {
            if (activity == null || activity.isFinishing()) {
                if (listener != null) {
                    listener.onAdDisplayFailed(ad, new MaxError(-23, "Activity is not available"));
                }
                return;
            }
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        StandIn.log("MaxInterstitialAd.destroy " + adUnitId);
        loadedAd = null;
        listener = null;
        revenueListener = null;
    }
}
