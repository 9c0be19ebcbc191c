/*
 * Supplies a GetInitRequestPolicy built on the SessionRepository and returned as the general
 * GetRequestPolicy type. InitializeBoldSDKProvider asks for GetRequestPolicy under the "init_req"
 * qualifier.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetInitRequestPolicy
import com.unity3d.ads.core.domain.GetRequestPolicy

private class InitRequestPolicyProvider(
    private val registry: ServicesRegistry,
) : () -> GetRequestPolicy {

    override operator fun invoke(): GetRequestPolicy {
        return GetInitRequestPolicy(
            registry.resolveService(ServiceKey("", SessionRepository::class))
        )
    }
}
