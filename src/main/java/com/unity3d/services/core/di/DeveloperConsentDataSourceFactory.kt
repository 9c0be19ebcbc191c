/*
 * Assembles the developer-consent data source from two qualified registrations: the
 * FlattenerRulesUseCase keyed "dev_consent_privacy_rules" and the "PUBLIC" JsonStorage.
 * LegacyUserConsentDataSourceFactory resolves the same two types under other qualifiers, so only
 * the qualifiers keep the two consent sources apart.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidDeveloperConsentDataSource
import com.unity3d.ads.core.data.datasource.DeveloperConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

internal class DeveloperConsentDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<DeveloperConsentDataSource> {
    override fun invoke(): DeveloperConsentDataSource {
        return AndroidDeveloperConsentDataSource(
            registry.resolveService(ServiceKey("dev_consent_privacy_rules", FlattenerRulesUseCase::class)) as FlattenerRulesUseCase,
            registry.resolveService(ServiceKey("PUBLIC", JsonStorage::class)) as JsonStorage
        )
    }
}
