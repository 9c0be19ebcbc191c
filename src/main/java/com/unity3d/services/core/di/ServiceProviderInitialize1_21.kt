/*
 * Builds the glInfo f_2 of ByteStringStore from Context, the io_dispatcher i0_2 and a d_2
 * registered under glinfo. It is the only store builder in this package that takes a third
 * dependency.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import dl.i0_2
import u2.d_2
import u2.f_2

internal class ServiceProviderInitialize1_21(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> f_2<ByteStringStoreOuterClass.ByteStringStore> {
    /**
     * The suppression covers the d_2 cast, whose ByteStringStore type argument goes unchecked at
     * runtime; the two-argument store builders need no such annotation.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): f_2<ByteStringStoreOuterClass.ByteStringStore> = module.glInfoDataStore(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("io_dispatcher", i0_2::class)) as i0_2,
        registry.resolveService(ServiceKey("glinfo", d_2::class)) as d_2<ByteStringStoreOuterClass.ByteStringStore>
    )
}
