/*
 * Builds the f_2 of ByteStringStore through UnityAdsModule.privacyFsmDataStore. It passes in the
 * Context and the i0_2 registered as io_dispatcher, both looked up in the registry on every
 * invoke.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import dl.i0_2
import u2.f_2

internal class ServiceProviderInitialize1_17(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> f_2<ByteStringStoreOuterClass.ByteStringStore> {
    /**
     * Each cast throws if the registry returns an object of a different type.
     */
    override fun invoke(): f_2<ByteStringStoreOuterClass.ByteStringStore> = module.privacyFsmDataStore(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("io_dispatcher", i0_2::class)) as i0_2
    )
}
