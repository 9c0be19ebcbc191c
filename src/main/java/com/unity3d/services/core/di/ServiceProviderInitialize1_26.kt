/*
 * Builds an f_2 of the nested WebViewConfigurationStore type through
 * webViewConfigurationDataStore, passing the registry's Context and io_dispatcher i0_2.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.ads.datastore.WebviewConfigurationStore
import dl.i0_2
import u2.f_2

internal class ServiceProviderInitialize1_26(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> f_2<WebviewConfigurationStore.WebViewConfigurationStore> {
    /**
     * The outer class WebviewConfigurationStore and the nested WebViewConfigurationStore differ in
     * casing, and both spellings must be kept as written.
     */
    override fun invoke(): f_2<WebviewConfigurationStore.WebViewConfigurationStore> = module.webViewConfigurationDataStore(
        registry.resolveService(ServiceKey("", Context::class)) as Context,
        registry.resolveService(ServiceKey("io_dispatcher", i0_2::class)) as i0_2
    )
}
