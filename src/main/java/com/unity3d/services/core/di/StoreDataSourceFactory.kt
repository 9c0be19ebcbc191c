/*
 * Provides StoreDataSource as an AndroidStoreDataSource built from the registered Context.
 * StaticDeviceInfoDataSourceFactory resolves this service, so it feeds into the static device
 * info.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AndroidStoreDataSource
import com.unity3d.ads.core.data.datasource.StoreDataSource

internal class StoreDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<StoreDataSource> {
    override fun invoke(): StoreDataSource {
        return AndroidStoreDataSource(
            registry.resolveService(ServiceKey("", Context::class)) as Context
        )
    }
}
