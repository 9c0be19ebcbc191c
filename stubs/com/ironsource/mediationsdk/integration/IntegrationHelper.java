// Stand-in for the IronSource SDK's IntegrationHelper: it only logs the call.
package com.ironsource.mediationsdk.integration;

import android.content.Context;
import android.util.Log;

public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Context context) {
        Log.d("IronSource(stand-in)", "validateIntegration");
    }
}
