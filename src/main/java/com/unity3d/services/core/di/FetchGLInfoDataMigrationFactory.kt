/*
 * Supplies a DataStore DataMigration for the ByteStringStore proto, implemented by
 * FetchGLInfoDataMigration with the registered GetOpenGLRendererInfo. DataStore runs migrations
 * before its first data access, so renderer info can be written in before any reader sees the
 * store.
 */
package com.unity3d.services.core.di

import androidx.datastore.core.DataMigration

import com.unity3d.ads.core.data.datasource.FetchGLInfoDataMigration
import com.unity3d.ads.core.domain.GetOpenGLRendererInfo
import com.unity3d.ads.datastore.ByteStringStoreOuterClass

internal class FetchGLInfoDataMigrationFactory(
    private val registry: ServicesRegistry
) : Function0<DataMigration<ByteStringStoreOuterClass.ByteStringStore>> {
    override fun invoke(): DataMigration<ByteStringStoreOuterClass.ByteStringStore> {
        return FetchGLInfoDataMigration(
            registry.resolveService(ServiceKey("", GetOpenGLRendererInfo::class)) as GetOpenGLRendererInfo
        )
    }
}
