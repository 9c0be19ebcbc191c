/*
 * Builds GameServerIdReader over the JsonStorage registered under the "PUBLIC" qualifier. Changing
 * the qualifier would point the reader at a different storage registration.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.configuration.GameServerIdReader
import com.unity3d.services.core.misc.JsonStorage

internal class GameServerIdReaderFactory(
    private val registry: ServicesRegistry
) : Function0<GameServerIdReader> {
    override fun invoke(): GameServerIdReader {
        return GameServerIdReader(
            registry.resolveService(ServiceKey("PUBLIC", JsonStorage::class)) as JsonStorage
        )
    }
}
