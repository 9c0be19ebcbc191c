/*
 * Builds the local cache data source from the CreateFile and GetFileExtensionFromUrl services. It
 * is returned as the shared CacheDataSource interface, which RemoteCacheDataSourceFactory also
 * returns, so callers see the local and remote caches through one type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLocalCacheDataSource
import com.unity3d.ads.core.data.datasource.CacheDataSource
import com.unity3d.ads.core.domain.CreateFile
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl

internal class LocalCacheDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<CacheDataSource> {
    override fun invoke(): CacheDataSource {
        return AndroidLocalCacheDataSource(
            registry.resolveService(ServiceKey("", CreateFile::class)) as CreateFile,
            registry.resolveService(ServiceKey("", GetFileExtensionFromUrl::class)) as GetFileExtensionFromUrl
        )
    }
}
