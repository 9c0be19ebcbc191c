/*
 * Supplies the application Context by reading it from ClientProperties on every invoke, so the
 * provider itself keeps no reference to it.
 */
package com.unity3d.services.core.di

import android.content.Context
import com.unity3d.services.core.properties.ClientProperties

private object ApplicationContextProvider : () -> Context {
    override fun invoke(): Context =
        ClientProperties.getApplicationContext()
}
