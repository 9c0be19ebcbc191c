/*
 * Provides GetFileExtensionFromUrl as a CommonGetFileExtensionFromUrl that depends on
 * RemoveUrlQuery. LocalCacheDataSourceFactory resolves this service in turn, so these factories
 * form a chain.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetFileExtensionFromUrl
import com.unity3d.ads.core.domain.GetFileExtensionFromUrl
import com.unity3d.ads.core.domain.RemoveUrlQuery

internal class GetFileExtensionFromUrlFactory(
    private val registry: ServicesRegistry
) : Function0<GetFileExtensionFromUrl> {
    override fun invoke(): GetFileExtensionFromUrl {
        return CommonGetFileExtensionFromUrl(
            registry.resolveService(ServiceKey("", RemoveUrlQuery::class)) as RemoveUrlQuery
        )
    }
}
