// Stand-in for Google Mobile Ads' OnAdInspectorClosedListener, not served by any registry.
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
    void onAdInspectorClosed(AdError error);
}
