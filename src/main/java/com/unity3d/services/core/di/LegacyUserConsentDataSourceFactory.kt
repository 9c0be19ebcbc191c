/*
 * Assembles the legacy user-consent data source from the FlattenerRulesUseCase keyed
 * "legacy_privacy_rules" and the JsonStorage keyed "PRIVATE". The developer-consent and mediation
 * sources read the "PUBLIC" storage instead, so swapping these qualifiers would make this source
 * read and write the other store.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AndroidLegacyUserConsentDataSource
import com.unity3d.ads.core.data.datasource.LegacyUserConsentDataSource
import com.unity3d.ads.core.domain.privacy.FlattenerRulesUseCase
import com.unity3d.services.core.misc.JsonStorage

internal class LegacyUserConsentDataSourceFactory(
    private val registry: ServicesRegistry
) : Function0<LegacyUserConsentDataSource> {
    override fun invoke(): LegacyUserConsentDataSource {
        return AndroidLegacyUserConsentDataSource(
            registry.resolveService(ServiceKey("legacy_privacy_rules", FlattenerRulesUseCase::class)) as FlattenerRulesUseCase,
            registry.resolveService(ServiceKey("PRIVATE", JsonStorage::class)) as JsonStorage
        )
    }
}
