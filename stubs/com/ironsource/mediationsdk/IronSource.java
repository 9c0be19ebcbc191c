// Stand-in for the IronSource SDK's IronSource entry class (com.ironsource.mediationsdk.IronSource):
// only the members the project calls, plus the hook the stand-in ad objects use to report an
// impression. It logs every call; nothing is sent anywhere.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class IronSource {
    private static final String TAG = "IronSource(stand-in)";
    private static final CopyOnWriteArrayList<ImpressionDataListener> impressionListeners =
            new CopyOnWriteArrayList<>();

    private IronSource() {
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity);
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity);
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        Log.d(TAG, "addImpressionDataListener " + listener);
        impressionListeners.addIfAbsent(listener);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.d(TAG, "setAdaptersDebug " + enabled);
    }

    public static void setMetaData(String key, String value) {
        Log.d(TAG, "setMetaData " + key + "=" + value);
    }

    public static void launchTestSuite(Context context) {
        Log.d(TAG, "launchTestSuite");
    }

    /** Stand-in only: how the stand-in ad objects report a paid impression to the listeners. */
    public static void dispatchImpression(ImpressionData data) {
        Log.d(TAG, "impression " + data.getMediationAdUnitId() + " revenue " + data.getRevenue());
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
