/*
 * Builds an f_2 of UniversalRequestStore, rather than ByteStringStore, through
 * universalRequestDataStore, using the registry's Context and io_dispatcher i0_2.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.datastore.UniversalRequestStoreOuterClass
import dl.i0_2
import u2.f_2

internal class ServiceProviderInitialize1_23(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> f_2<UniversalRequestStoreOuterClass.UniversalRequestStore> {
    /**
     * Anyone resolving this store must cast it to the UniversalRequestStore argument, since
     * erasure means a wrong argument would not fail at the cast.
     */
    override fun invoke(): f_2<UniversalRequestStoreOuterClass.UniversalRequestStore> = module.universalRequestDataStore(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("io_dispatcher", i0_2::class)) as i0_2
    )
}
