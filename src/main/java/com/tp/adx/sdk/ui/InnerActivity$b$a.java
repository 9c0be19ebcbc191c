/*
 * Main-thread task that reveals V and starts loading the image at L into it when J is set, L is
 * non-empty and V is still GONE.
 */
package com.tp.adx.sdk.ui;

import android.text.TextUtils;
import android.view.View;

import com.tp.adx.sdk.common.InnerImageLoader;
import com.tp.adx.sdk.ui.views.InnerConductView;

public final class InnerActivity$b$a implements Runnable {
    public final InnerActivity$b this$1;

    public InnerActivity$b$a(InnerActivity$b innerActivity$b) {
        this.this$1 = innerActivity$b;
    }

    @Override
    public final void run() {
        // The GONE check lets this reveal happen once, even though the task is posted on every
        // progress update of a video longer than 1000.
        if (this$1.this$0.J && !TextUtils.isEmpty(this$1.this$0.L) && this$1.this$0.V.getVisibility() == View.GONE) {
            this$1.this$0.V.setVisibility(View.VISIBLE);
            InnerConductView conductView = this$1.this$0.V;
            String imageUrl = this$1.this$0.L;
            conductView.c = new InnerActivity$b$a$a(this);
            InnerImageLoader.getInstance().loadImage(conductView.b, imageUrl);
        }
    }
}
