// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms.ads), not served by any
// registry: the members the project calls only; it logs every call and initializes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    static final String TAG = "GmaStandIn";

    private MobileAds() {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.d(TAG, "MobileAds.setRequestConfiguration " + configuration.getTestDeviceIds());
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d(TAG, "MobileAds.initialize");
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        Log.d(TAG, "MobileAds.openAdInspector");
        listener.onAdInspectorClosed(null);
    }
}
