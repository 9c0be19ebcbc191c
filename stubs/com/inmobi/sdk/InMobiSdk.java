// Stand-in for InMobi's SDK entry (InMobiSdk), not served by any registry: only the call
// FusionAdsSdk makes; it keeps the unified id it is given and logs the call.
package com.inmobi.sdk;

import android.util.Log;
import org.json.JSONObject;

public final class InMobiSdk {
    private static JSONObject publisherProvidedUnifiedId;

    private InMobiSdk() {
    }

    public static void setPublisherProvidedUnifiedId(JSONObject idMap) {
        Log.i("InMobiSdk", "setPublisherProvidedUnifiedId " + idMap);
        publisherProvidedUnifiedId = idMap;
    }
}
