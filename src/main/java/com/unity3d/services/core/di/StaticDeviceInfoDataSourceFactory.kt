/*
 * Assembles static device info from four registered services: the Context, the
 * ByteStringDataSource keyed "glinfo.pb", the analytics source and the store source. The
 * byte-string source is picked by that key, so any other ByteStringDataSource registration is
 * ignored here.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidStaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.ByteStringDataSource
import com.unity3d.ads.core.data.datasource.StaticDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.StoreDataSource

internal class StaticDeviceInfoDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<StaticDeviceInfoDataSource> {
    override fun invoke(): StaticDeviceInfoDataSource {
        // Store data comes from the StoreDataSource service, so that service must be resolvable
        // whenever static device info is built.
        return AndroidStaticDeviceInfoDataSource(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("glinfo.pb", ByteStringDataSource::class)) as ByteStringDataSource,
            registry.resolveService(ServiceKey("", AnalyticsDataSource::class)) as AnalyticsDataSource,
            registry.resolveService(ServiceKey("", StoreDataSource::class)) as StoreDataSource
        )
    }
}
