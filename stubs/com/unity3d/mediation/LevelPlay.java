// Stand-in for LevelPlay's init entry (com.unity3d.mediation.LevelPlay): init succeeds when the
// request has an app key and fails without one; the result is posted to the main looper.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class LevelPlay {
    private LevelPlay() {
    }

    public static void init(Context context, LevelPlayInitRequest request, LevelPlayInitListener listener) {
        String appKey = request.getAppKey();
        Log.d("LevelPlay(stand-in)", "init appKey=" + appKey + " userId=" + request.getUserId());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.trim().isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError(1, "app key is blank"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }
}
