/*
 * Creates an AndroidGetOpenGLRendererInfo, returned as GetOpenGLRendererInfo, whose only
 * dependency is the SessionRepository resolved from the ServicesRegistry on each invoke.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetOpenGLRendererInfo
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo

private class GetOpenGLRendererInfoProvider(
    private val registry: ServicesRegistry,
) : () -> GetOpenGLRendererInfo {

    override fun invoke(): GetOpenGLRendererInfo {
        return AndroidGetOpenGLRendererInfo(
            registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
