/*
 * Builds an AsyncTokenStorage through UnityAdsModule.asyncTokenStorage, from the registry's
 * TokenStorage and SDKMetricsSender, both looked up by type alone.
 */
package com.unity3d.services.core.di

import com.unity3d.services.ads.token.AsyncTokenStorage
import com.unity3d.services.ads.token.TokenStorage
import com.unity3d.services.core.request.metrics.SDKMetricsSender

internal class ServiceProviderInitialize1_27(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> AsyncTokenStorage {
    /**
     * Arguments are passed as TokenStorage then SDKMetricsSender, matching the parameter order of
     * asyncTokenStorage.
     */
    override fun invoke(): AsyncTokenStorage = module.asyncTokenStorage(registry.resolveService(ServiceKey("", TokenStorage::class)) as TokenStorage,
registry.resolveService(ServiceKey("", SDKMetricsSender::class)) as SDKMetricsSender)
}
