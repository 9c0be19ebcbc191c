/*
 * Supplies the HttpClientProvider as an AndroidHttpClientProvider wired with six registry
 * services: the locally stored configuration, the alternative-flow reader, the dispatchers,
 * diagnostic-event sending, the Context and a Cronet engine builder factory. HttpClientFactory
 * later resolves this provider to get the actual client.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.domain.AndroidHttpClientProvider
import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.services.core.domain.ISDKDispatchers
import com.unity3d.services.core.domain.task.ConfigFileFromLocalStorage
import com.unity3d.services.core.network.core.CronetEngineBuilderFactory

internal class HttpClientProviderFactory(
    private val registry: ServicesRegistry
) : Function0<HttpClientProvider> {
    override fun invoke(): HttpClientProvider {
        // Arguments are passed by position, so their order must match the
        // AndroidHttpClientProvider constructor. If a registry entry has the wrong type, its cast
        // throws ClassCastException.
        return AndroidHttpClientProvider(
            registry.resolveService(ServiceKey("", ConfigFileFromLocalStorage::class)) as ConfigFileFromLocalStorage,
            registry.resolveService(ServiceKey("", AlternativeFlowReader::class)) as AlternativeFlowReader,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers,
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", CronetEngineBuilderFactory::class)) as CronetEngineBuilderFactory
        )
    }
}
