/*
 * Turns the suspending HttpClientProvider into a plain HttpClient for the registry, so anything
 * that resolves HttpClient gets a finished client.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.HttpClientProvider
import com.unity3d.services.core.network.core.HttpClient

import kotlinx.coroutines.runBlocking

internal class HttpClientFactory(
    private val registry: ServicesRegistry
) : Function0<HttpClient> {
    /**
     * Resolving HttpClient blocks the calling thread for as long as the provider takes.
     */
    override fun invoke(): HttpClient {
        // The provider builds the client in a suspend call, so block until it is ready.
        return runBlocking {
            (registry.resolveService(ServiceKey("", HttpClientProvider::class)) as HttpClientProvider).invoke()
        }
    }
}
