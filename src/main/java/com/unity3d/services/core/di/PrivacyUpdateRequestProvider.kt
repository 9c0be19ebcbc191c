/*
 * Builds a GetPrivacyUpdateRequest around the GetUniversalRequestForPayLoad resolved from the
 * registry. GetUniversalRequestForPayLoadProvider builds that type from
 * GetUniversalRequestSharedData.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.GetPrivacyUpdateRequest
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad

private class PrivacyUpdateRequestProvider(
    private val registry: ServicesRegistry,
) : () -> GetPrivacyUpdateRequest {

    override operator fun invoke(): GetPrivacyUpdateRequest {
        return GetPrivacyUpdateRequest(
            registry.resolveService(ServiceKey("", GetUniversalRequestForPayLoad::class))
        )
    }
}
