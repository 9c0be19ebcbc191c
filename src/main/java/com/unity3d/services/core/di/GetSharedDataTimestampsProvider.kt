/*
 * Creates a new AndroidGetSharedDataTimestamps on every invoke. It takes no dependencies, so the
 * provider is a stateless object with no registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

private object GetSharedDataTimestampsProvider : () -> GetSharedDataTimestamps {

    override fun invoke(): GetSharedDataTimestamps {
        return AndroidGetSharedDataTimestamps()
    }
}
