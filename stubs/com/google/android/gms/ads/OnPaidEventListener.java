// Stand-in for Google Mobile Ads' OnPaidEventListener, not served by any registry.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
