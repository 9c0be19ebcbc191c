package guru.ads.fusion.engine

import android.content.res.Configuration
import androidx.annotation.IntDef

/**
 * Screen orientation values as Android's Configuration gives them.
 */
@IntDef(
    Configuration.ORIENTATION_UNDEFINED,
    Configuration.ORIENTATION_PORTRAIT,
    Configuration.ORIENTATION_LANDSCAPE
)
@Retention(AnnotationRetention.SOURCE)
annotation class ScreenOrientation
