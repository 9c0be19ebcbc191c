/*
 * Creates the dynamic device info source from the Context and the LifecycleDataSource in the
 * registry.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.data.datasource.AndroidDynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.DynamicDeviceInfoDataSource
import com.unity3d.ads.core.data.datasource.LifecycleDataSource

internal class DynamicDeviceInfoDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<DynamicDeviceInfoDataSource> {
    /**
     * Both arguments are resolved on every call, so the LifecycleDataSource must be resolvable
     * whenever this factory runs, and not only when the Context is.
     */
    override fun invoke(): DynamicDeviceInfoDataSource {
        return AndroidDynamicDeviceInfoDataSource(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", LifecycleDataSource::class)) as LifecycleDataSource
        )
    }
}
