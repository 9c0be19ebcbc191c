/*
 * Builds the f_2 of ByteStringStore that backs iapTransactionDataStore, passing the Context and
 * the io_dispatcher i0_2 taken from the registry.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import dl.i0_2
import u2.f_2

internal class ServiceProviderInitialize1_24(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> f_2<ByteStringStoreOuterClass.ByteStringStore> {
    /**
     * Both lookups run again on every call to invoke; nothing is held between calls in this class.
     */
    override fun invoke(): f_2<ByteStringStoreOuterClass.ByteStringStore> = module.iapTransactionDataStore(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("io_dispatcher", i0_2::class)) as i0_2
    )
}
