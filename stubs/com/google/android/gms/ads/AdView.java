// Stand-in for Google Mobile Ads' AdView (banner and MRec view), not served by any registry: a
// load fills unless the ad unit id is blank; a filled ad reports loaded, impression and paid in
// order. Every call is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        StandIn.log("AdView.setAdUnitId " + adUnitId);
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        StandIn.log("AdView.setAdSize " + adSize);
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        StandIn.log("AdView.setAdListener " + adListener);
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        StandIn.log("AdView.setOnPaidEventListener " + listener);
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Neither the size nor the ad unit id is checked first, unlike Google Mobile Ads, which throws
     * IllegalStateException when loadAd comes before both are set.
     */
    public void loadAd(AdRequest request) {
        StandIn.log("AdView.loadAd " + adUnitId + " " + adSize);
        StandIn.post(() -> {
            LoadAdError error = StandIn.loadError(adUnitId);
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            responseInfo = StandIn.responseInfo(adUnitId);
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(StandIn.PAID_VALUE_MICROS));
            }
        });
    }

    /**
     * Only logged here, whereas the real view pauses the ad's processing.
     */
    public void pause() {
        StandIn.log("AdView.pause");
    }

    public void resume() {
        StandIn.log("AdView.resume");
    }

    public void destroy() {
        StandIn.log("AdView.destroy");
        adListener = null;
        onPaidEventListener = null;
    }
}
