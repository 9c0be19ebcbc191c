// Stand-in for PubMatic OpenWrap's SDK entry (OpenWrapSDK), not served by any registry: only the
// call FusionAdsSdk makes; it logs the call.
package com.pubmatic.sdk.common;

import android.util.Log;
import com.pubmatic.sdk.common.models.POBExternalUserId;

public final class OpenWrapSDK {
    private OpenWrapSDK() {
    }

    public static void addExternalUserId(POBExternalUserId externalUserId) {
        Log.i("OpenWrapSDK", "addExternalUserId " + externalUserId);
    }
}
