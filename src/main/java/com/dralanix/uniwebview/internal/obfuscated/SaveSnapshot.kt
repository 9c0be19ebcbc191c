/*
 * Captures the whole web view container as a PNG in the app's cache directory and reports the
 * outcome through one CaptureSnapshotFinished callback. A zero-size container ends the call early
 * with its own code, a successful write sends "0" with the file's absolute path, and a write error
 * is logged and sends "-1000" with an empty path. Each of these three outcomes sends exactly one
 * event.
 */
package com.dralanix.uniwebview.internal.obfuscated

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class SaveSnapshot(val fileName: String?) : (WebViewContext) -> Unit {
    override fun invoke(context: WebViewContext) {
        // Checked before capturing, so an unmeasured or collapsed container never reaches
        // captureBitmap or the file write.
        if (context.container.height <= 0 || context.container.width <= 0) {
            val result = CallbackResult("", "-1002", "", null)
            context.callbackHandler.send(
                context.name,
                CallbackEvent.CaptureSnapshotFinished,
                result
            )
            return
        }

        val bitmap = context.captureBitmap(null)
        val cacheDir = context.context.cacheDir
        // A null or empty fileName becomes a random UUID plus ".png", for example "3f2a….png",
        // while a given name such as "shot" is used as is, with no extension added. An existing
        // file of that name is overwritten.
        val file = fileName.let {
            if (it.isNullOrEmpty()) {
                "${UUID.randomUUID()}.png"
            } else {
                it
            }
        }

        // The block yields the absolute path on success or null on any exception, and the check
        // below turns that into the callback code.
        val path = try {
            with(File(cacheDir, file)) {
                // use closes the stream even when compress or flush throws.
                FileOutputStream(this).use { ostream ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream)
                    ostream.flush()
                }
                Logger.log(
                    LogLevel.INFO, "Capture Snapshot done. File written in: $this"
                )
                absolutePath
            }
        } catch (e: Exception) {
            Logger.log(
                LogLevel.CRITICAL, "Error during save snapshot image: $e"
            )
            null
        }
        if (path != null) {
            val result = CallbackResult("", "0", path, null)
            context.callbackHandler.send(
                context.name,
                CallbackEvent.CaptureSnapshotFinished,
                result
            )
        } else {
            val result = CallbackResult("", "-1000", "", null)
            context.callbackHandler.send(
                context.name,
                CallbackEvent.CaptureSnapshotFinished,
                result
            )
        }
    }
}
