/*
 * Wraps the f_2 registered as glinfo.pb in a ByteStringDataSource, using the one-argument
 * glInfoDataStore overload on UnityAdsModule.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import u2.f_2

internal class ServiceProviderInitialize1_22(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    /**
     * The key here is glinfo.pb, while the d_2 used to build the store is keyed glinfo; the two
     * names are distinct and must not be swapped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ByteStringDataSource = module.glInfoDataStore(
        registry.resolveService(ServiceKey("glinfo.pb", f_2::class)) as f_2<ByteStringStoreOuterClass.ByteStringStore>
    )
}
