// Stand-in for AppLovin MAX's MaxAdWaterfallInfo, not served by any registry: the waterfall's name.
package com.applovin.mediation;

public final class MaxAdWaterfallInfo {
    private final String name;

    MaxAdWaterfallInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
