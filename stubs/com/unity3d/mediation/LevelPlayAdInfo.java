// Stand-in for LevelPlay's LevelPlayAdInfo: the fixed details of a stand-in ad.
package com.unity3d.mediation;

public final class LevelPlayAdInfo {
    private final String adUnitId;

    public LevelPlayAdInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAdNetwork() {
        return "ironsource";
    }

    public String getInstanceName() {
        return "stand-in";
    }

    public Double getRevenue() {
        return 0.01;
    }

    public String getCreativeId() {
        return "stand-in-creative";
    }
}
