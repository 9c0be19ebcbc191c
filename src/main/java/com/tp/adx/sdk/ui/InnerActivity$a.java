/*
 * Runnable bound to an InnerActivity that logs the valid count taken from its D field and makes
 * views i and j visible once c0 has reached that count.
 */
package com.tp.adx.sdk.ui;

import android.util.Log;
import android.view.View;

import com.tp.common.InnerImpressionUtils;

public final class InnerActivity$a implements Runnable {
    public final InnerActivity this$0;

    public InnerActivity$a(InnerActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void run() {
        Log.i("InnerSDK", "valid count  = " + InnerImpressionUtils.getValidCount(this$0.D));

        if (this$0.c0 >= InnerImpressionUtils.getValidCount(this$0.D)) {
            this$0.i.setVisibility(View.VISIBLE);
            this$0.j.setVisibility(View.VISIBLE);
        }
    }
}
