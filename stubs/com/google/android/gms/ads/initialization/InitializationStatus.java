// Stand-in for Google Mobile Ads' InitializationStatus, not served by any registry.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus(ready)";
    }
}
