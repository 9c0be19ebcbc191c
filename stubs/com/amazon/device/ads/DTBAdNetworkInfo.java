// Stand-in for Amazon Publisher Services' DTBAdNetworkInfo, not served by any registry: the
// mediation network a bid is for.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork adNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }

    @Override
    public String toString() {
        return String.valueOf(adNetwork);
    }
}
