/*
 * Builds CommonGetWebViewBridgeUseCase as the GetWebViewBridgeUseCase, giving it the i0_2 resolved
 * under the "default_dispatcher" qualifier. The lookup pairs that string with the class.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.CommonGetWebViewBridgeUseCase
import com.unity3d.ads.core.domain.GetWebViewBridgeUseCase
import oe.i0_2

private class GetWebViewBridgeUseCaseProvider(
    private val registry: ServicesRegistry,
) : () -> GetWebViewBridgeUseCase {

    override operator fun invoke(): GetWebViewBridgeUseCase {
        return CommonGetWebViewBridgeUseCase(
            registry.resolveService(ServiceKey("default_dispatcher", i0_2::class))
        )
    }
}
