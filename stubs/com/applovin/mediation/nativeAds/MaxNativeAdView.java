// Stand-in for AppLovin MAX's MaxNativeAdView, not served by any registry: a frame holding the
// binder's layout.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.applovin.mediation.StandIn;

public class MaxNativeAdView extends FrameLayout {
    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        StandIn.log("MaxNativeAdView " + binder.getLayoutResourceId());
        LayoutInflater.from(context).inflate(binder.getLayoutResourceId(), this, true);
    }
}
