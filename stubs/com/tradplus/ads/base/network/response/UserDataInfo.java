// Stand-in for TradPlus's UserDataInfo, not served by any registry: the user data FusionAdsSdk
// fills in (the advertising token).
package com.tradplus.ads.base.network.response;

public class UserDataInfo {
    private String advertisingToken;

    public String getAdvertisingToken() {
        return advertisingToken;
    }

    public void setAdvertisingToken(String advertisingToken) {
        this.advertisingToken = advertisingToken;
    }

    @Override
    public String toString() {
        return "UserDataInfo(advertisingToken=" + advertisingToken + ")";
    }
}
