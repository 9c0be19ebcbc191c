/*
 * Assembles a LegacyLoadUseCase from seven registry services. These are the main_dispatcher i0_2
 * plus Load, SendDiagnosticEvent, GetInitializationState, AwaitInitialization, SessionRepository
 * and AdRepository, each looked up by type.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.AdRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.AwaitInitialization
import com.unity3d.ads.core.domain.GetInitializationState
import com.unity3d.ads.core.domain.LegacyLoadUseCase
import com.unity3d.ads.core.domain.Load
import com.unity3d.ads.core.domain.SendDiagnosticEvent
import dl.i0_2

/**
 * Takes no UnityAdsModule, because it calls the LegacyLoadUseCase constructor directly.
 */
internal class ServiceProviderInitialize1_170(
    private val registry: ServicesRegistry
) : () -> LegacyLoadUseCase {
    /**
     * Arguments are positional and must stay in the constructor's order. Only the dispatcher uses
     * a named key; the other six use the empty-named key for their type.
     */
    override fun invoke(): LegacyLoadUseCase = LegacyLoadUseCase(registry.resolveService(ServiceKey("main_dispatcher", i0_2::class)) as i0_2,
registry.resolveService(ServiceKey("", Load::class)) as Load,
registry.resolveService(ServiceKey("", SendDiagnosticEvent::class)) as SendDiagnosticEvent,
registry.resolveService(ServiceKey("", GetInitializationState::class)) as GetInitializationState,
registry.resolveService(ServiceKey("", AwaitInitialization::class)) as AwaitInitialization,
registry.resolveService(ServiceKey("", SessionRepository::class)) as SessionRepository,
registry.resolveService(ServiceKey("", AdRepository::class)) as AdRepository)
}
