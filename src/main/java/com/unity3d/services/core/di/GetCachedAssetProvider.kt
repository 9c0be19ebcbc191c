/*
 * Builds the GetCachedAsset use case from a CacheRepository and a Context, both looked up in the
 * ServicesRegistry given to the constructor.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.core.data.repository.CacheRepository
import com.unity3d.ads.core.domain.GetCachedAsset

private class GetCachedAssetProvider(
    private val registry: ServicesRegistry,
) : () -> GetCachedAsset {

    override operator fun invoke(): GetCachedAsset {
        // Each invoke constructs a fresh GetCachedAsset, and the two resolved services are passed
        // by position, so their order must follow its constructor.
        return GetCachedAsset(
            registry.resolveService(ServiceKey("", CacheRepository::class)),
            registry.resolveService(ServiceKey("", Context::class))
        )
    }
}
