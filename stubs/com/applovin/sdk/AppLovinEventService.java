// Stand-in for the AppLovin SDK's AppLovinEventService, not served by any registry.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinEventService {
    void trackEvent(String eventName, Map<String, Object> parameters);
}
