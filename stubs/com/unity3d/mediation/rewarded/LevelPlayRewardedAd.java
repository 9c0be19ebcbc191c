// Stand-in for LevelPlay's LevelPlayRewardedAd. Deterministic: a load fills, and fails when the ad
// unit id is blank; a show reports displayed, the paid impression (IronSource's impression
// listeners), the reward and closed, in that order; showing with no ad ready reports a display
// failure. Every call is logged and every event is posted to the main looper.
package com.unity3d.mediation.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class LevelPlayRewardedAd {
    private static final String TAG = "LevelPlay(stand-in)";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final LevelPlayAdInfo adInfo;
    private LevelPlayRewardedAdListener listener;
    private boolean ready;

    public LevelPlayRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
        this.adInfo = new LevelPlayAdInfo(adUnitId);
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        Log.d(TAG, "rewarded " + adUnitId + " setListener");
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "rewarded " + adUnitId + " loadAd");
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
        Log.d(TAG, "rewarded " + adUnitId + " isAdReady " + ready);
        return ready;
    }

    public void showAd(Activity activity, String placementName) {
        Log.d(TAG, "rewarded " + adUnitId + " showAd placement=" + placementName);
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
            listener.onAdRewarded(new LevelPlayReward("coins", 1), adInfo);
            listener.onAdClosed(adInfo);
        });
    }
}
