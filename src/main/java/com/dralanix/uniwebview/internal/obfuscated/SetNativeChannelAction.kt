package com.dralanix.uniwebview.internal.obfuscated

import com.dralanix.uniwebview.UniWebViewInterface
import com.dralanix.uniwebview.UniWebViewNativeChannel

// The bridge argument is accepted but not used by this action.
internal class SetNativeChannelAction(bridge: NativeBridge, private val channelObject: UniWebViewNativeChannel?) : () -> Unit {
    override fun invoke() {
        // Replaces the shared channel; a null channel object is stored unchanged.
        UniWebViewInterface.channel = channelObject
    }
}
