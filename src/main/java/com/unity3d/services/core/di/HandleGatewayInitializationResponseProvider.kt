/*
 * Produces AndroidHandleGatewayInitializationResponse as the HandleGatewayInitializationResponse,
 * combining a TransactionEventManager, a TriggerInitializationCompletedRequest, the
 * SessionRepository and the m0_2 resolved under the "init_scope" qualifier.
 * InitializeBoldSDKProvider resolves HandleGatewayInitializationResponse from the registry, so the
 * object built here is one of the SDK initialization dependencies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.TransactionEventManager
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidHandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.TriggerInitializationCompletedRequest
import oe.m0_2

private class HandleGatewayInitializationResponseProvider(
    private val registry: ServicesRegistry,
) : () -> HandleGatewayInitializationResponse {

    override operator fun invoke(): HandleGatewayInitializationResponse {
        // All four arguments are positional, and only the m0_2 lookup names a qualifier string.
        return AndroidHandleGatewayInitializationResponse(
            registry.resolveService(ServiceKey("", TransactionEventManager::class)),
            registry.resolveService(ServiceKey("", TriggerInitializationCompletedRequest::class)),
            registry.resolveService(ServiceKey("", SessionRepository::class)),
            registry.resolveService(ServiceKey("init_scope", m0_2::class))
        )
    }
}
