/*
 * Creates a CommonCoroutineTimer, handed the i0_2 registered under default_dispatcher.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.utils.CommonCoroutineTimer
import com.unity3d.ads.core.utils.CoroutineTimer
import dl.i0_2

internal class ServiceProviderInitialize1_174(
    private val registry: ServicesRegistry
) : () -> CoroutineTimer {
    /**
     * The declared return type is CoroutineTimer, so callers only see the interface and the
     * implementation can be swapped on this line.
     */
    override fun invoke(): CoroutineTimer = CommonCoroutineTimer(
        registry.resolveService(ServiceKey("default_dispatcher", i0_2::class)) as i0_2
    )
}
