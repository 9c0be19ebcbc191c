// Stand-in for PubMatic OpenWrap's SDK entry (OpenWrapSDK), not served by any registry: only the
// call FusionAdsSdk makes; it keeps the external user ids it is given and logs the call.
package com.pubmatic.sdk.common;

import android.util.Log;
import com.pubmatic.sdk.common.models.POBExternalUserId;
import java.util.ArrayList;
import java.util.List;

public final class OpenWrapSDK {
    private static final List<POBExternalUserId> externalUserIds = new ArrayList<>();

    private OpenWrapSDK() {
    }

    public static void addExternalUserId(POBExternalUserId externalUserId) {
        Log.i("OpenWrapSDK", "addExternalUserId " + externalUserId);
        externalUserIds.add(externalUserId);
    }
}
