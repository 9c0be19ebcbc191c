/*
 * Assembles AndroidGetUniversalRequestSharedData, returned as GetUniversalRequestSharedData, from
 * five registry lookups: the shared-data timestamps use case, the session and device info
 * repositories, the limited session token use case and the developer consent repository.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.DeveloperConsentRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AndroidGetUniversalRequestSharedData
import com.unity3d.ads.core.domain.GetLimitedSessionToken
import com.unity3d.ads.core.domain.GetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

private class GetUniversalRequestSharedDataProvider(
    private val registry: ServicesRegistry,
) : () -> GetUniversalRequestSharedData {

    override fun invoke(): GetUniversalRequestSharedData {
        // Arguments are passed by position in that order. GetSharedDataTimestamps and
        // GetLimitedSessionToken are themselves resolved through the registry, so one invoke here
        // also calls resolveService for those two use cases.
        return AndroidGetUniversalRequestSharedData(
            registry.resolveService(ServiceKey("", GetSharedDataTimestamps::class)),
            registry.resolveService(ServiceKey("", SessionRepository::class)),
            registry.resolveService(ServiceKey("", DeviceInfoRepository::class)),
            registry.resolveService(ServiceKey("", GetLimitedSessionToken::class)),
            registry.resolveService(ServiceKey("", DeveloperConsentRepository::class))
        )
    }
}
