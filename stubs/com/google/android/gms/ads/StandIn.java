// Part of the Google Mobile Ads stand-in (no counterpart in the real SDK): what its ads share.
// A load fills unless the ad unit id is blank; every result is posted to the main looper.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandIn {
    /** The value every paid event reports: 0.0125 in the ad's currency. */
    public static final long PAID_VALUE_MICROS = 12_500L;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void log(String message) {
        Log.d(MobileAds.TAG, message);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Null when the load fills, else the error a blank ad unit id gets. */
    public static LoadAdError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new LoadAdError(1, "Invalid request: blank ad unit id", "com.google.android.gms.ads");
        }
        return null;
    }

    public static ResponseInfo responseInfo(String adUnitId) {
        return new ResponseInfo("response-" + adUnitId, "AdMobAdapter");
    }
}
