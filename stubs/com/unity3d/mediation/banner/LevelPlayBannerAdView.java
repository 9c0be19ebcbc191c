// Stand-in for LevelPlay's LevelPlayBannerAdView (banner and MREC sizes): an empty view.
// Deterministic: a load fills, and fails when the ad unit id is blank; a filled view reports
// displayed and the paid impression (IronSource's impression listeners) once it is in a window.
// Every call is logged and every event is posted to the main looper.
package com.unity3d.mediation.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayAdSize;

public class LevelPlayBannerAdView extends FrameLayout {
    private static final String TAG = "LevelPlay(stand-in)";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final LevelPlayAdInfo adInfo;
    private LevelPlayBannerAdViewListener listener;
    private boolean filled;
    private boolean displayed;

    public LevelPlayBannerAdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
        this.adInfo = new LevelPlayAdInfo(adUnitId);
    }

    /**
     * The size is only logged: the view stays empty and takes no dimensions from it.
     */
    public void setAdSize(LevelPlayAdSize adSize) {
        Log.d(TAG, "banner " + adUnitId + " setAdSize " + adSize);
    }

    public void setBannerListener(LevelPlayBannerAdViewListener listener) {
        Log.d(TAG, "banner " + adUnitId + " setBannerListener");
        this.listener = listener;
    }

    public void loadAd() {
        Log.d(TAG, "banner " + adUnitId + " loadAd");
        handler.post(() -> {
            if (adUnitId == null || adUnitId.trim().isEmpty()) {
                filled = false;
                if (listener != null) listener.onAdLoadFailed(new LevelPlayAdError(1, "ad unit id is blank"));
                return;
            }
            filled = true;
            displayed = false;
            if (listener != null) listener.onAdLoaded(adInfo);
            reportDisplayedIfShown();
        });
    }

    /**
     * No refresh timer exists here, so pausing and resuming only log; the SDK's banner reloads
     * itself on its refresh interval.
     */
    public void pauseAutoRefresh() {
        Log.d(TAG, "banner " + adUnitId + " pauseAutoRefresh");
    }

    public void resumeAutoRefresh() {
        Log.d(TAG, "banner " + adUnitId + " resumeAutoRefresh");
    }

    public void destroy() {
        Log.d(TAG, "banner " + adUnitId + " destroy");
        listener = null;
        filled = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(this::reportDisplayedIfShown);
    }

    private void reportDisplayedIfShown() {
        if (!filled || displayed || !isAttachedToWindow() || listener == null) return;
        displayed = true;
        listener.onAdDisplayed(adInfo);
        IronSource.dispatchImpression(new ImpressionData(adUnitId, adInfo.getAdNetwork(),
                adInfo.getInstanceName(), null, adInfo.getRevenue()));
    }
}
