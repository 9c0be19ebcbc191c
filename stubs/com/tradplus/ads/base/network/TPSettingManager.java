// Stand-in for TradPlus's TPSettingManager, not served by any registry: a singleton that logs the
// user data FusionAdsSdk gives it.
package com.tradplus.ads.base.network;

import android.util.Log;
import com.tradplus.ads.base.network.response.UserDataInfo;

public final class TPSettingManager {
    private static final TPSettingManager INSTANCE = new TPSettingManager();

    private TPSettingManager() {
    }

    public static TPSettingManager getInstance() {
        return INSTANCE;
    }

    public void setUserDataInfo(UserDataInfo info) {
        Log.i("TPSettingManager", "setUserDataInfo " + info);
    }
}
