/*
 * Produces a GetAdAssetLoader by passing the registry's Context to provideGetAdCacheAssetLoader in
 * GetAdAssetLoaderKt.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.adplayer.GetAdAssetLoader
import com.unity3d.ads.adplayer.GetAdAssetLoaderKt

internal class ServiceProviderInitialize1_172(
    private val registry: ServicesRegistry
) : () -> GetAdAssetLoader {
    /**
     * Context is the only dependency, looked up by type on every invoke.
     */
    override fun invoke(): GetAdAssetLoader = GetAdAssetLoaderKt.provideGetAdCacheAssetLoader(
        registry.resolveService(ServiceKey("", Context::class)) as Context
    )
}
