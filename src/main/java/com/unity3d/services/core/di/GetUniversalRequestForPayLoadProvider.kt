/*
 * Builds an AndroidGetUniversalRequestForPayLoad, returned as GetUniversalRequestForPayLoad, on
 * top of the GetUniversalRequestSharedData resolved from the registry.
 * PrivacyUpdateRequestProvider in turn resolves GetUniversalRequestForPayLoad, so it relies on
 * this wiring.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestForPayLoad
import com.unity3d.ads.core.domain.GetUniversalRequestSharedData

private class GetUniversalRequestForPayLoadProvider(
    private val registry: ServicesRegistry,
) : () -> GetUniversalRequestForPayLoad {

    override fun invoke(): GetUniversalRequestForPayLoad {
        return AndroidGetUniversalRequestForPayLoad(
            registry.resolveService(ServiceKey("", GetUniversalRequestSharedData::class))
        )
    }
}
