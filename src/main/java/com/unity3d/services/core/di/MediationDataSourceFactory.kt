/*
 * Builds the mediation data source on the JsonStorage registered as "PUBLIC". GameServerIdReader
 * and the developer-consent source use the same storage key.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidMediationDataSource
import com.unity3d.ads.core.data.datasource.MediationDataSource
import com.unity3d.services.core.misc.JsonStorage

internal class MediationDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<MediationDataSource> {
    override fun invoke(): MediationDataSource {
        return AndroidMediationDataSource(
            registry.resolveService(ServiceKey("PUBLIC", JsonStorage::class)) as JsonStorage
        )
    }
}
