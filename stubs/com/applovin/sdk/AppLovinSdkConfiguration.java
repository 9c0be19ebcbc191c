// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration, not served by any registry: what an
// initialization hands back (nothing is read from it).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
