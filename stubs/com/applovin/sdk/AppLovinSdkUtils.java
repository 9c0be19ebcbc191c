// Stand-in for the AppLovin SDK's AppLovinSdkUtils, not served by any registry: a device is a
// tablet when its smallest screen width is 600 dp or more.
package com.applovin.sdk;

import android.content.Context;
import com.applovin.mediation.StandIn;

public final class AppLovinSdkUtils {
    private AppLovinSdkUtils() {
    }

    public static boolean isTablet(Context context) {
        boolean tablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        StandIn.log("AppLovinSdkUtils.isTablet " + tablet);
        return tablet;
    }
}
