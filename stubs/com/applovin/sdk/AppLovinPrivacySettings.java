// Stand-in for the AppLovin SDK's AppLovinPrivacySettings, not served by any registry: the consent
// is only logged.
package com.applovin.sdk;

import android.content.Context;
import com.applovin.mediation.StandIn;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        StandIn.log("AppLovinPrivacySettings.setHasUserConsent " + hasUserConsent);
    }
}
