/*
 * Runnable on the task manager's thread handler that counts impression checks for the activity.
 * While B is set and g0 is clear, each run increments c0, and it reports the impression once c0
 * reaches the valid count taken from D. While g0 is set, it posts a fresh copy of itself one
 * second later.
 */
package com.tp.adx.sdk.ui;

import android.util.Log;

import c8.j0_2;
import c8.k0_2;
import c8.l_2;
import c8.n_2;

import com.tp.adx.sdk.common.InnerTaskManager;
import com.tp.adx.sdk.util.InnerLog;
import com.tp.common.InnerImpressionUtils;
import com.tp.vast.VastManager;

public final class InnerActivity$c implements Runnable {
    public final InnerActivity this$0;

    public InnerActivity$c(InnerActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        if (this$0.B) {
            if (!this$0.g0) {
                ++this$0.c0;
                Log.i("InnerSDK", "valid count  = " + InnerImpressionUtils.getValidCount(this$0.D));

                // With a valid count of 2, the second counting run reports the impression. Earlier
                // runs call d() instead.
                if (this$0.c0 >= InnerImpressionUtils.getValidCount(this$0.D)) {
                    k0_2.a().e(this$0.d);
                    j0_2.f(this$0.c, this$0.f, VastManager.getVastNetworkMediaUrl(this$0.d));
                    if (this$0.p != null)
                        this$0.p.onAdImpression();
                    InnerTaskManager.getInstance().runOnMainThread(new l_2(this$0));
                    InnerTaskManager.getInstance().runOnMainThread(new n_2(this$0));
                } else {
                    this$0.d();
                }
            } else {
                InnerLog.v("InnerSDK", "checkVisible:");
                InnerActivity$c checkVisibleTask = new InnerActivity$c(this$0);
                // The new task is added to a0 under the activity's lock, matching the start path
                // in InnerActivity$b.
                synchronized (this$0) {
                    InnerTaskManager.getInstance().getThreadHandler().postDelayed(checkVisibleTask, 1000L);
                    this$0.a0.add(checkVisibleTask);
                }
            }
        }
    }
}
