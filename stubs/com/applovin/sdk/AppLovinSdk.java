// Stand-in for the AppLovin SDK's AppLovinSdk, not served by any registry: one instance per
// process; initialize reports success on the main looper; the debugger call is only logged.
package com.applovin.sdk;

import android.content.Context;
import com.applovin.mediation.StandIn;

public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinEventService eventService = (eventName, parameters) ->
            StandIn.log("AppLovinEventService.trackEvent " + eventName + " " + parameters);

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration,
                           SdkInitializationListener listener) {
        StandIn.log("AppLovinSdk.initialize " + configuration.getSdkKey() + " "
                + configuration.getMediationProvider());
        StandIn.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public AppLovinEventService getEventService() {
        return eventService;
    }

    public void showMediationDebugger() {
        StandIn.log("AppLovinSdk.showMediationDebugger");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
