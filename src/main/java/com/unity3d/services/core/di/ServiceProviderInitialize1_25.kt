/*
 * Wraps the f_2 registered as iap_transaction.pb in a ByteStringDataSource via the one-argument
 * iapTransactionDataStore overload.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.datastore.ByteStringStoreOuterClass
import u2.f_2

internal class ServiceProviderInitialize1_25(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> ByteStringDataSource {
    /**
     * The cast only verifies the raw f_2, and the suppression hides that the ByteStringStore
     * argument goes unverified.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ByteStringDataSource = module.iapTransactionDataStore(
        registry.resolveService(ServiceKey("iap_transaction.pb", f_2::class)) as f_2<ByteStringStoreOuterClass.ByteStringStore>
    )
}
