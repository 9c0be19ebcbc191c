/*
 * Player listener that drives the activity's timer views, skip button and k0_2 tracking as the
 * video plays. On start it shows the timer view chosen by Y and either reports the impression at
 * once or hands off to a delayed InnerActivity$c check. Progress updates refresh the timer and
 * decide when m appears, and completion or failure hides the timers and calls q(). k0_2 receives 0
 * on start, the player's value on progress and 100 on completion.
 */
package com.tp.adx.sdk.ui;

import android.util.Log;
import android.view.View;

import c8.j0_2;
import c8.j_2;
import c8.k0_2;
import c8.l_2;
import c8.n_2;

import com.tp.adx.open.TPInnerMediaView;
import com.tp.adx.sdk.common.InnerTaskManager;
import com.tp.adx.sdk.util.InnerLog;
import com.tp.common.InnerImpressionUtils;
import com.tp.vast.VastManager;

public final class InnerActivity$b implements TPInnerMediaView.OnPlayerListener {
    public final InnerActivity this$0;

    public InnerActivity$b(InnerActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public final void onVideoNoMute() {
        Log.v("InnerSDK", "onVideoNoMute");
    }

    @Override
    public final void onVideoMute() {
        Log.v("InnerSDK", "onVideoMute");
    }

    @Override
    public final void onVideoPlayCompletion() {
        Log.v("InnerSDK", "onVideoPlayCompletion");
        // v is only ever set to true in this listener, never cleared, and only when u is 1.
        if (!this$0.v && this$0.u == 1) {
            this$0.v = true;
        }
        // Y picks the timer view: 1 uses the text view l inside k, 2 uses W, anything else X.
        // Progress updates make the same choice.
        int i = this$0.Y;
        View timerView;
        if (i == 1) {
            this$0.l.setVisibility(View.GONE);
            timerView = this$0.k;
        } else {
            timerView = (i == 2) ? this$0.W : this$0.X;
        }
        timerView.setVisibility(View.GONE);
        this$0.f.sendShowEndAd(1);

        this$0.q();
        if (this$0.p != null) {
            this$0.p.onVideoEnd();
        }
        if (this$0.d != null) {
            k0_2.a().c(100, this$0.d);
        }

        if (this$0.b != null) {
            this$0.b.release();
        }
    }

    @Override
    public final void onVideoPlayProgress(int progress) {
        if (this$0.d != null) {
            k0_2.a().c(progress, this$0.d);
        }
    }

    @Override
    public final void onVideoPlayStart() {
        if (this$0.p != null) {
            this$0.p.onVideoStart();
        }
        if (this$0.d != null) {
            k0_2.a().c(0, this$0.d);
        }
        int i = this$0.Y;
        View timerView;
        if (i == 1) {
            this$0.l.setVisibility(View.VISIBLE);
            timerView = this$0.k;
        } else {
            // W or X gets the skip time Z and a j_2 click handler bound to the activity.
            j_2 skipClick = new j_2(this$0);
            if (i == 2) {
                this$0.W.b(this$0.Z, skipClick);
                timerView = this$0.W;
            } else {
                this$0.X.b(this$0.Z, skipClick);
                timerView = this$0.X;
            }
        }
        timerView.setVisibility(View.VISIBLE);
        // With the default impression setting the impression is reported as playback starts.
        // Otherwise an InnerActivity$c runs one second later and counts runs toward the valid
        // count.
        if (InnerImpressionUtils.isDefaultImpressionSetting(this$0.D)) {
            k0_2.a().e(this$0.d);
            j0_2.f(this$0.c, this$0.f, VastManager.getVastNetworkMediaUrl(this$0.d));
            if (this$0.p != null) {
                this$0.p.onAdImpression();
            }
            InnerTaskManager.getInstance().runOnMainThread(new l_2(this$0));
            InnerTaskManager.getInstance().runOnMainThread(new n_2(this$0));
        } else {
            InnerLog.v("InnerSDK", "checkVisible:");
            InnerActivity$c checkVisibleTask = new InnerActivity$c(this$0);
            // Posting and adding to a0 happen under the activity's lock, the same lock
            // InnerActivity$c uses when it reschedules itself.
            synchronized (this$0) {
                InnerTaskManager.getInstance().getThreadHandler().postDelayed(checkVisibleTask, 1000L);
                this$0.a0.add(checkVisibleTask);
            }
        }
    }

    @Override
    public final void onVideoShowFailed() {
        this$0.j("405");
        this$0.q();
    }

    @Override
    public final void onVideoUpdateProgress(int progress, int maxlength) {
        // remaining play time in seconds
        Double videoPlayTime = 0.0;
        try {
            // Remaining seconds: maxlength 15000 and progress 4500 give 10.5. If this throws, the
            // value stays 0.0 and takes the end-of-play branch below.
            videoPlayTime = (new Double(maxlength) - new Double(progress)) / 1000;
        } catch (Throwable r) {
            r.printStackTrace();
        }

        if (maxlength > 1000) {
            InnerTaskManager.getInstance().runOnMainThread(new InnerActivity$b$a(this));
        }
        InnerLog.d("videoPlayTime = " + videoPlayTime);
        if (videoPlayTime > 0.0) {
            try {
                int i = this$0.Y;
                if (i == 1) {
                    Double progressD = 0.0;
                    try {
                        progressD = (new Double(maxlength) - new Double(progress)) / 1000;
                    } catch (Throwable r) {
                        r.printStackTrace();
                    }
                    // The whole remaining seconds plus one are shown: 10.5 becomes "11s".
                    this$0.l.setText((progressD.intValue() + 1) + "s");
                } else {
                    // Percent played: 4500 of 15000 gives 30.0, passed on as 30.
                    Double progressD = new Double(progress) / new Double(maxlength) * 100;
                    int percentPlayed = progressD.intValue();
                    InnerLog.d("progressD = " + progressD + " progress = " + percentPlayed + " progress = " + progress + " maxlength = " + maxlength);
                    if (i == 2) {
                        this$0.W.setProgress(percentPlayed);
                    } else {
                        this$0.X.setProgress(percentPlayed);
                    }
                }
            } catch (Throwable r) {
                r.printStackTrace();
            }

            // A u of 1 selects A as the threshold, otherwise F, compared below against seconds.
            int skipTime = this$0.u == 1 ? this$0.A : this$0.F;

            if (this$0.b.getDuration() / 1000 > skipTime) {
                // Integer division means v flips only from a progress of 31000 onward, since
                // 30999/1000 is 30.
                if (this$0.u == 1 && progress / 1000 > 30 && !this$0.v) {
                    this$0.v = true;
                }

                // Elapsed seconds: 15000/1000 minus 10.5 is 4.5, so m appears only after more than
                // skipTime seconds have played, and never while C is set.
                if ((maxlength / 1000 - videoPlayTime) > skipTime && !this$0.C) {
                    this$0.m.setVisibility(View.VISIBLE);
                }
            }
        } else if (!this$0.v && this$0.u == 1) {
            this$0.v = true;
        }
    }
}
