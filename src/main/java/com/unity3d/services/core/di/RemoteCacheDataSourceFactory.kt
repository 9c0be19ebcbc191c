/*
 * Creates the remote cache data source on top of the registered HttpClient. It is the network
 * counterpart of the file-based local cache source, and both are returned as CacheDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidRemoteCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.services.core.network.core.HttpClient

internal class RemoteCacheDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<CacheDataSource> {
    override fun invoke(): CacheDataSource {
        return AndroidRemoteCacheDataSource(
            registry.resolveService(ServiceKey("", HttpClient::class)) as HttpClient
        )
    }
}
