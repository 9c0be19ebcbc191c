/*
 * Builds AndroidHandleGatewayUniversalResponse, returned as HandleGatewayUniversalResponse, from
 * the SessionRepository and DeviceInfoRepository resolved in the ServicesRegistry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayUniversalResponse
import com.unity3d.ads.core.domain.HandleGatewayUniversalResponse

private class HandleGatewayUniversalResponseProvider(
    private val registry: ServicesRegistry,
) : () -> HandleGatewayUniversalResponse {

    override operator fun invoke(): HandleGatewayUniversalResponse {
        // Here session comes before device info, the reverse of GetLimitedSessionTokenProvider, so
        // take argument order from the target constructor and not from nearby providers.
        return AndroidHandleGatewayUniversalResponse(
            registry.resolveService(ServiceKey("", SessionRepository::class)),
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class))
        )
    }
}
