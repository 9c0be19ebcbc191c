/*
 * Assembles the AndroidInitializeBoldSDK use case, returned as InitializeBoldSDK, by resolving
 * fifteen dependencies from the ServicesRegistry in a single constructor call. They include the
 * i0_2 under "default_dispatcher", InitializeOMSDK, GetInitializationRequest, the GetRequestPolicy
 * under "init_req", ClearCache, HandleGatewayInitializationResponse, GatewayClient and
 * SessionRepository. The rest are EventObservers, TriggerInitializeListener, SendDiagnosticEvent,
 * DiagnosticEventRepository, StorageManager, ConfigurationReader and SDKPropertiesManager. Several
 * of these, such as HandleGatewayInitializationResponse and the request policy, are themselves
 * built by other providers in this package through the same registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.manager.SDKPropertiesManager
import com.unity3d.ads.core.data.manager.StorageManager
import com.unity3d.ads.core.data.repository.DiagnosticEventRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidInitializeBoldSDK
import com.unity3d.ads.core.domain.ClearCache
import com.unity3d.ads.core.domain.GetInitializationRequest
import com.unity3d.ads.core.domain.GetRequestPolicy
import com.unity3d.ads.core.domain.HandleGatewayInitializationResponse
import com.unity3d.ads.core.domain.InitializeBoldSDK
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import com.unity3d.ads.core.domain.TriggerInitializeListener
import com.unity3d.ads.core.domain.events.EventObservers
import com.unity3d.ads.core.domain.om.InitializeOMSDK
import com.unity3d.ads.gatewayclient.GatewayClient
import com.unity3d.services.core.configuration.ConfigurationReader
import oe.i0_2

private class InitializeBoldSDKProvider(
    private val registry: ServicesRegistry,
) : () -> InitializeBoldSDK {

    /**
     * Every call resolves all fifteen services again and builds a new AndroidInitializeBoldSDK.
     * Whether the dependencies are shared instances depends on how the registry stores them.
     */
    override operator fun invoke(): InitializeBoldSDK {
        // Three providers in this package return GetRequestPolicy (init, operative event and
        // other), so the "init_req" qualifier, not the type, tells this lookup apart. All
        // arguments are positional and must keep the constructor's order.
        return AndroidInitializeBoldSDK(
            registry.resolveService(ServiceKey("default_dispatcher", i0_2::class)),
            registry.resolveService(ServiceKey("", InitializeOMSDK::class)),
            registry.resolveService(ServiceKey("", GetInitializationRequest::class)),
            registry.resolveService(ServiceKey("init_req", GetRequestPolicy::class)),
            registry.resolveService(ServiceKey("", ClearCache::class)),
            registry.resolveService(ServiceKey("", HandleGatewayInitializationResponse::class)),
            registry.resolveService(ServiceKey("", GatewayClient::class)),
            registry.resolveService(ServiceKey("", SessionRepository::class)),
            registry.resolveService(ServiceKey("", EventObservers::class)),
            registry.resolveService(ServiceKey("", TriggerInitializeListener::class)),
            registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)),
            registry.resolveService(ServiceKey("", DiagnosticEventRepository::class)),
            registry.resolveService(ServiceKey("", StorageManager::class)),
            registry.resolveService(ServiceKey("", ConfigurationReader::class)),
            registry.resolveService(ServiceKey("", SDKPropertiesManager::class))
        )
    }
}
