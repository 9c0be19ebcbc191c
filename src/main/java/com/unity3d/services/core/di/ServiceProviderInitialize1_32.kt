/*
 * Creates a MeasurementsService through UnityAdsModule.measurementService, passing the registry's
 * Context and ISDKDispatchers.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.ads.measurements.MeasurementsService
import com.unity3d.services.core.domain.ISDKDispatchers

internal class ServiceProviderInitialize1_32(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> MeasurementsService {
    /**
     * Unlike the store builders, this takes ISDKDispatchers rather than a named i0_2, so changing
     * the io_dispatcher key does not affect it.
     */
    override fun invoke(): MeasurementsService = module.measurementService(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
    )
}
