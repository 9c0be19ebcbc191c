/*
 * Produces the m0_2 returned by UnityAdsModule.getTokenCoroutineScope, passing it the
 * ISDKDispatchers, the j0_2 under "sdk" and the z1_2 under "public_job". The module instance, not
 * this class, decides how those are combined.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import oe.j0_2
import oe.m0_2
import oe.z1_2

private class TokenCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry,
) : () -> m0_2 {
    override fun invoke(): m0_2 {
        return moduleInstance.getTokenCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            registry.resolveService(ServiceKey("sdk", j0_2::class)),
            registry.resolveService(ServiceKey("public_job", z1_2::class))
        )
    }
}
