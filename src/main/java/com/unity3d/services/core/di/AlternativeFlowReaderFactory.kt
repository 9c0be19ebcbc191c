/*
 * Creates the AlternativeFlowReader from the registered ConfigurationReader and SessionRepository.
 * HttpClientProviderFactory needs this reader, so building the HTTP provider pulls in both
 * services too.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.AlternativeFlowReader
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.services.core.configuration.ConfigurationReader

internal class AlternativeFlowReaderFactory(
    private val registry: ServicesRegistry
) : Function0<AlternativeFlowReader> {
    /**
     * Each call builds a new reader.
     */
    override fun invoke(): AlternativeFlowReader {
        return AlternativeFlowReader(
            registry.resolveService(ServiceKey("", ConfigurationReader::class)) as ConfigurationReader,
            registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository
        )
    }
}
