// Stand-in for the AppLovin SDK's AppLovinMediationProvider, not served by any registry.
package com.applovin.sdk;

public final class AppLovinMediationProvider {
    public static final String MAX = "max";

    private AppLovinMediationProvider() {
    }
}
