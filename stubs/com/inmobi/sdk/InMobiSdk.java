// Stand-in for InMobi's SDK entry (InMobiSdk), not served by any registry: only the call
// FusionAdsSdk makes; it logs the call.
package com.inmobi.sdk;

import android.util.Log;
import org.json.JSONObject;

public final class InMobiSdk {
    private InMobiSdk() {
    }

    public static void setPublisherProvidedUnifiedId(JSONObject idMap) {
        Log.i("InMobiSdk", "setPublisherProvidedUnifiedId " + idMap);
    }
}
