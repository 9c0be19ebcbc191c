// Stand-in for Google Mobile Ads' RewardedAd, not served by any registry: a load fills unless the
// ad unit id is blank; a show reports shown, impression, paid, the reward (1 "coins") and hidden
// in order.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandIn;

public final class RewardedAd {
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    private RewardedAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    /**
     * Context and request are ignored; only a blank ad unit id fails, so no-fill and network
     * errors never arrive.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            RewardedAdLoadCallback callback) {
        StandIn.log("RewardedAd.load " + adUnitId);
        StandIn.post(() -> {
            LoadAdError error = StandIn.loadError(adUnitId);
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(new RewardedAd(StandIn.responseInfo(adUnitId)));
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        StandIn.log("RewardedAd.setFullScreenContentCallback " + callback);
        fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        StandIn.log("RewardedAd.setOnPaidEventListener " + listener);
        onPaidEventListener = listener;
    }

    /**
     * Nothing is drawn; the reward and dismissal follow at once instead of after watching and
     * closing, and a second show replays every event.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        StandIn.log("RewardedAd.show");
        StandIn.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(StandIn.PAID_VALUE_MICROS));
            }
            rewardListener.onUserEarnedReward(new RewardItem(1, "coins"));
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
