/*
 * Wraps the f_2 registered as privacy_fsm.pb in a ByteStringDataSource, using the one-argument
 * privacyFsmDataStore overload on UnityAdsModule.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import u2.f_2

internal class ServiceProviderInitialize1_18(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    /**
     * Because of generic erasure, the cast only checks f_2 at runtime, not its ByteStringStore
     * argument, and the annotation silences that warning.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ByteStringDataSource = module.privacyFsmDataStore(
        registry.resolveService(ServiceKey("privacy_fsm.pb", f_2::class)) as f_2<ByteStringStoreOuterClass.ByteStringStore>
    )
}
