// Stand-in for AppLovin MAX's MaxAd, not served by any registry: a loaded ad with fixed values.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final String adUnitId;
    private final String placement;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, String placement, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.nativeAd = nativeAd;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo("Default Waterfall");
    }

    /**
     * Fixed here, unlike the real SDK, which names the network that filled.
     */
    public String getNetworkName() {
        return "AppLovin";
    }

    public String getPlacement() {
        return placement;
    }

    public String getNetworkPlacement() {
        return "network-" + adUnitId;
    }

    /**
     * Fixed here, not per ad.
     */
    public double getRevenue() {
        return StandIn.REVENUE;
    }

    public String getCreativeId() {
        return "creative-" + adUnitId;
    }

    public String getAdReviewCreativeId() {
        return null;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
