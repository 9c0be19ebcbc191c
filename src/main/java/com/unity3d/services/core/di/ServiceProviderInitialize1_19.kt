/*
 * Builds the f_2 of ByteStringStore through nativeConfigurationDataStore, passing the Context and
 * the io_dispatcher i0_2 resolved from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import dl.i0_2
import u2.f_2

internal class ServiceProviderInitialize1_19(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> f_2<ByteStringStoreOuterClass.ByteStringStore> {
    /**
     * Has the same shape as ServiceProviderInitialize1_17; the UnityAdsModule method called is the
     * only thing that tells the two stores apart.
     */
    override fun invoke(): f_2<ByteStringStoreOuterClass.ByteStringStore> = module.nativeConfigurationDataStore(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("io_dispatcher", i0_2::class)) as i0_2
    )
}
