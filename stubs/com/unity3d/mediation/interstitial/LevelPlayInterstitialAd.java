// Stand-in for LevelPlay's LevelPlayInterstitialAd. Deterministic: a load fills, and fails when the
// ad unit id is blank; a show reports displayed, the paid impression (IronSource's impression
// listeners) and closed, in that order; showing with no ad ready reports a display failure. Every
// call is logged and every event is posted to the main looper.
package com.unity3d.mediation.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class LevelPlayInterstitialAd {
    private static final String TAG = "LevelPlay(stand-in)";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final LevelPlayAdInfo adInfo;
    private LevelPlayInterstitialAdListener listener;
    private boolean ready;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.adInfo = new LevelPlayAdInfo(adUnitId);
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        Log.d(TAG, "interstitial " + adUnitId + " setListener");
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "interstitial " + adUnitId + " loadAd");
        handler.post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                ready = false;
                if (listener != null) listener.onAdLoadFailed(new LevelPlayAdError(1, "ad unit id is blank"));
            } else {
                ready = true;
                if (listener != null) listener.onAdLoaded(adInfo);
            }
        });
    }

    public boolean isAdReady() {
        Log.d(TAG, "interstitial " + adUnitId + " isAdReady " + ready);
        return ready;
    }

    public void showAd(Activity activity, String placementName) {
        Log.d(TAG, "interstitial " + adUnitId + " showAd placement=" + placementName);
        boolean wasReady = ready;
        ready = false;
        handler.post(() -> {
            if (listener == null) return;
            if (!wasReady) {
                listener.onAdDisplayFailed(new LevelPlayAdError(2, "no ad ready"), adInfo);
                return;
            }
            listener.onAdDisplayed(adInfo);
            IronSource.dispatchImpression(new ImpressionData(adUnitId, adInfo.getAdNetwork(),
                    adInfo.getInstanceName(), placementName, adInfo.getRevenue()));
            listener.onAdClosed(adInfo);
        });
    }
}
