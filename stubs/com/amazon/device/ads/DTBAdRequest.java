// Stand-in for Amazon Publisher Services' DTBAdRequest, not served by any registry: a bid request
// succeeds on the main looper unless a size's slot id is blank (or no size is set), then it fails.
// Every call is logged.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.Arrays;

public class DTBAdRequest {
    private static final String TAG = "Amazon(stand-in)";

    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        Log.d(TAG, "DTBAdRequest " + networkInfo);
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        Log.d(TAG, "DTBAdRequest.setSizes " + Arrays.toString(sizes));
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Log.d(TAG, "DTBAdRequest.loadAd " + networkInfo);
        boolean blank = sizes.length == 0;
        for (DTBAdSize size : sizes) {
            String slot = size.getSlotUUID();
            blank |= slot == null || slot.trim().isEmpty();
        }
        boolean failed = blank;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failed) {
                callback.onFailure(new AdError("Invalid slot id: blank"));
            } else {
                callback.onSuccess(new DTBAdResponse());
            }
        });
    }
}
