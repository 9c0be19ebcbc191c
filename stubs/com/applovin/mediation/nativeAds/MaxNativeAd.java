// Stand-in for AppLovin MAX's MaxNativeAd, not served by any registry: the loaded native ad's star
// rating; it never expires.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {
    private final Double starRating;

    MaxNativeAd(Double starRating) {
        this.starRating = starRating;
    }

    public Double getStarRating() {
        return starRating;
    }

    public boolean isExpired() {
        return false;
    }
}
