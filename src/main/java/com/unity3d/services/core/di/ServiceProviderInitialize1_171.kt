/*
 * Supplies an InitializeStateNetworkError built directly from the registry's ISDKDispatchers, with
 * no UnityAdsModule involved.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.InitializeStateNetworkError

internal class ServiceProviderInitialize1_171(
    private val registry: ServicesRegistry
) : () -> InitializeStateNetworkError {
    /**
     * The cast throws if the registry holds something other than an ISDKDispatchers for this key.
     */
    override fun invoke(): InitializeStateNetworkError = InitializeStateNetworkError(
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
    )
}
