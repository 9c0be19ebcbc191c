// Part of the AppLovin MAX stand-in (no counterpart in the real SDK): what its ads share.
// A load fills unless the ad unit id is blank; every result is posted to the main looper.
package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class StandIn {
    private static final String TAG = "AppLovin(stand-in)";
    /** The revenue every ad reports. */
    static final double REVENUE = 0.0125;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** Null when the load fills, else the error a blank ad unit id gets. */
    public static MaxError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.trim().isEmpty()) {
            return new MaxError(-5001, "Invalid ad unit id: blank");
        }
        return null;
    }
}
