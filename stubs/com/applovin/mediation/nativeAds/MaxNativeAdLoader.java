// Stand-in for AppLovin MAX's MaxNativeAdLoader, not served by any registry: a load fills unless
// the ad unit id is blank (the ad carries STAR_RATING); a render of a loaded, not destroyed ad
// succeeds and reports revenue paid. Every call is logged.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.StandIn;
import java.util.ArrayList;
import java.util.List;

public class MaxNativeAdLoader {
    /** The star rating the next loaded ads carry; null (no rating) unless set, e.g. by a test. */
    public static Double STAR_RATING = null;

    private final String adUnitId;
    private final List<MaxAd> loadedAds = new ArrayList<>();
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        StandIn.log("MaxNativeAdLoader " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        StandIn.log("MaxNativeAdLoader.setNativeAdListener " + listener);
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        StandIn.log("MaxNativeAdLoader.setRevenueListener " + listener);
        this.revenueListener = listener;
    }

    public void loadAd() {
        StandIn.log("MaxNativeAdLoader.loadAd " + adUnitId);
        Double starRating = STAR_RATING;
        StandIn.post(() -> {
            MaxError error = StandIn.loadError(adUnitId);
            if (error != null) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, error);
                }
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, null, new MaxNativeAd(starRating));
            loadedAds.add(ad);
            if (listener != null) {
                listener.onNativeAdLoaded(null, ad);
            }
        });
    }

    public boolean render(MaxNativeAdView nativeAdView, MaxAd ad) {
        StandIn.log("MaxNativeAdLoader.render " + ad);
        if (!loadedAds.contains(ad)) {
            return false;
        }
        StandIn.post(() -> {
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
        return true;
    }

    public void destroy(MaxAd ad) {
        StandIn.log("MaxNativeAdLoader.destroy " + ad);
        loadedAds.remove(ad);
    }
}
