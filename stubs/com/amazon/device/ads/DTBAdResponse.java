// Stand-in for Amazon Publisher Services' DTBAdResponse, not served by any registry: a bid that
// filled (nothing is read from it).
package com.amazon.device.ads;

public class DTBAdResponse {
    DTBAdResponse() {
    }
}
