// Stand-in for LevelPlay's LevelPlayAdInfo: the fixed details of a stand-in ad, the same for every
// ad unit (the project reads no ad unit id from it).
package com.unity3d.mediation;

public final class LevelPlayAdInfo {
    public LevelPlayAdInfo(String adUnitId) {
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
