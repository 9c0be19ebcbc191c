/*
 * Wires AndroidGetLimitedSessionToken in as the GetLimitedSessionToken type, taking its device
 * info, session and mediation repositories from the ServicesRegistry.
 * GetUniversalRequestSharedDataProvider resolves a GetLimitedSessionToken from that same registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.MediationRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetLimitedSessionToken
import com.unity3d.ads.core.domain.GetLimitedSessionToken

private class GetLimitedSessionTokenProvider(
    private val registry: ServicesRegistry,
) : () -> GetLimitedSessionToken {

    override fun invoke(): GetLimitedSessionToken {
        // The repositories are passed by position as device info, then session, then mediation, so
        // reordering them would no longer match the constructor.
        return AndroidGetLimitedSessionToken(
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
            registry.resolveService(ServiceKey("", SessionRepository::class)),
            registry.resolveService(ServiceKey("", MediationRepository::class))
        )
    }
}
