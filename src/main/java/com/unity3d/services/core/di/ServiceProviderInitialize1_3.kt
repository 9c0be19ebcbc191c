/*
 * Returns the i0_2 from UnityAdsModule.defaultDispatcher without touching the registry.
 */
package com.unity3d.services.core.di

import dl.i0_2

internal class ServiceProviderInitialize1_3(
    private val module: UnityAdsModule
) : () -> i0_2 {
    override fun invoke(): i0_2 = module.defaultDispatcher()
}
