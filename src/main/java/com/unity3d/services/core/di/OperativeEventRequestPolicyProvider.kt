/*
 * Supplies a GetOperativeEventRequestPolicy built on the SessionRepository and returned as the
 * shared GetRequestPolicy type, alongside the init and other request policies.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetOperativeEventRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

private class OperativeEventRequestPolicyProvider(
    private val registry: ServicesRegistry,
) : () -> GetRequestPolicy {

    override operator fun invoke(): GetRequestPolicy {
        return GetOperativeEventRequestPolicy(
            registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
