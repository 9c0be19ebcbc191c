/*
 * Creates a VolumeChangeMonitor via UnityAdsModule.volumeChangeMonitor, giving it the VolumeChange
 * resolved from the registry by type.
 */
package com.unity3d.services.core.di

import com.unity3d.services.core.device.VolumeChange
import com.unity3d.services.core.device.VolumeChangeMonitor

internal class ServiceProviderInitialize1_28(
    private val module: UnityAdsModule,
    private val registry: ServicesRegistry
) : () -> VolumeChangeMonitor {
    /**
     * VolumeChange is the monitor's only dependency and must be resolvable from the registry
     * before invoke runs.
     */
    override fun invoke(): VolumeChangeMonitor = module.volumeChangeMonitor(
        registry.resolveService(ServiceKey("", VolumeChange::class)) as VolumeChange
    )
}
