/*
 * Same wiring as TokenCoroutineScopeProvider but delegates to
 * UnityAdsModule.transactionCoroutineScope, so the two m0_2 values come from different module
 * methods fed by the same three registry keys.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.domain.ISDKDispatchers
import oe.j0_2
import oe.m0_2
import oe.z1_2

private class TransactionCoroutineScopeProvider(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry,
) : () -> m0_2 {
    override fun invoke(): m0_2 {
        return moduleInstance.transactionCoroutineScope(
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)),
            registry.resolveService(ServiceKey("sdk", j0_2::class)),
            registry.resolveService(ServiceKey("public_job", z1_2::class))
        )
    }
}
