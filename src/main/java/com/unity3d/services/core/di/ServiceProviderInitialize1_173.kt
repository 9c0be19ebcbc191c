/*
 * Produces a GetWebViewCacheAssetLoader through provideGetWebViewCacheAssetLoader, passing only
 * the Context resolved from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.adplayer.GetWebViewAssetLoaderKt
import com.unity3d.ads.adplayer.GetWebViewCacheAssetLoader

internal class ServiceProviderInitialize1_173(
    private val registry: ServicesRegistry
) : () -> GetWebViewCacheAssetLoader {
    /**
     * The factory sits in GetWebViewAssetLoaderKt, whose name does not match the returned type's
     * name.
     */
    override fun invoke(): GetWebViewCacheAssetLoader =
        GetWebViewAssetLoaderKt.provideGetWebViewCacheAssetLoader(
        registry.resolveService(ServiceKey("", Context::class)) as Context
    )
}
