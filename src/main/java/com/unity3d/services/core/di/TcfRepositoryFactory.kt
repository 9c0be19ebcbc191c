/*
 * Exposes TcfRepository through AndroidTcfRepository, which reads from the registered
 * TcfDataSource. Callers depend only on the interface, so this is the one place the implementation
 * is chosen.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.TcfDataSource
import com.unity3d.ads.core.data.repository.AndroidTcfRepository
import com.unity3d.ads.core.data.repository.TcfRepository

internal class TcfRepositoryFactory(
    private val registry: ServicesRegistry
) : Function0<TcfRepository> {
    override fun invoke(): TcfRepository {
        return AndroidTcfRepository(
            registry.resolveService(ServiceKey("", TcfDataSource::class)) as TcfDataSource
        )
    }
}
