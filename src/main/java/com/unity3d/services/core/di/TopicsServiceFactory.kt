/*
 * Builds the TopicsService when the registry asks for it, handing construction to
 * UnityAdsModule.topicsService along with the registered Context and ISDKDispatchers.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.services.ads.topics.TopicsService
import com.unity3d.services.core.domain.ISDKDispatchers

internal class TopicsServiceFactory(
    private val moduleInstance: UnityAdsModule,
    private val registry: ServicesRegistry
) : Function0<TopicsService> {
    /**
     * Both dependencies are looked up again on every call, and nothing here keeps the result.
     */
    override fun invoke(): TopicsService {
        return moduleInstance.topicsService(
            registry.resolveService(ServiceKey("", Context::class)) as Context,
            registry.resolveService(ServiceKey("", ISDKDispatchers::class)) as ISDKDispatchers
        )
    }
}
