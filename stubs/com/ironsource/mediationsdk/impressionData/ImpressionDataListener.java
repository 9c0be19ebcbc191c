// Stand-in for the IronSource SDK's ImpressionDataListener: called once for each paid impression.
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
