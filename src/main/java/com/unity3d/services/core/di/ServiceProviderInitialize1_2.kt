/*
 * Returns the i0_2 from UnityAdsModule.mainDispatcher and needs no registry lookups.
 */
package com.unity3d.services.core.di

import dl.i0_2

internal class ServiceProviderInitialize1_2(
    private val module: UnityAdsModule
) : () -> i0_2 {
    override fun invoke(): i0_2 = module.mainDispatcher()
}
