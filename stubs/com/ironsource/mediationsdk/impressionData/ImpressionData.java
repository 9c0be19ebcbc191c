// Stand-in for the IronSource SDK's ImpressionData: the paid impression the stand-in ad objects
// report, with the fields the project reads.
package com.ironsource.mediationsdk.impressionData;

/**
 * Only five fields; the SDK's ImpressionData also reports country, auction id, precision and more.
 */
public class ImpressionData {
    private final String mediationAdUnitId;
    private final String adNetwork;
    private final String instanceName;
    private final String placement;
    private final Double revenue;

    public ImpressionData(String mediationAdUnitId, String adNetwork, String instanceName,
                          String placement, Double revenue) {
        this.mediationAdUnitId = mediationAdUnitId;
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.placement = placement;
        this.revenue = revenue;
    }

    public String getMediationAdUnitId() {
        return mediationAdUnitId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getPlacement() {
        return placement;
    }

    public Double getRevenue() {
        return revenue;
    }
}
