/*
 * Turns the f_2 registered as native_configuration.pb into a ByteStringDataSource via the
 * one-argument nativeConfigurationDataStore overload.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import u2.f_2

internal class ServiceProviderInitialize1_20(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    /**
     * The cast cannot check the erased ByteStringStore type argument, which is why the
     * unchecked-cast warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ByteStringDataSource = module.nativeConfigurationDataStore(
        registry.resolveService(ServiceKey("native_configuration.pb", f_2::class)) as f_2<ByteStringStoreOuterClass.ByteStringStore>
    )
}
