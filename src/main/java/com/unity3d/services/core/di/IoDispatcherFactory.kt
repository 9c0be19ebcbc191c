/*
 * Gives the registry the IO coroutine dispatcher returned by UnityAdsModule.ioDispatcher, without
 * building anything itself.
 */
package com.unity3d.services.core.di

import kotlinx.coroutines.CoroutineDispatcher

internal class IoDispatcherFactory(
    private val moduleInstance: UnityAdsModule
) : Function0<CoroutineDispatcher> {
    override fun invoke(): CoroutineDispatcher {
        return moduleInstance.ioDispatcher()
    }
}
