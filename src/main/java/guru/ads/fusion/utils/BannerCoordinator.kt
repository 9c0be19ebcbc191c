/*
 * Pads a banner's container by the system-window inset on the side its position names, and keeps
 * that padding current as insets change.
 */
package guru.ads.fusion.utils

import android.view.View
import android.view.Window
import android.view.WindowInsets
import guru.ads.fusion.core.banner.BannerShowRequest
import guru.ads.fusion.engine.BannerPosition

/**
 * Keeps a banner container clear of the system bars on the side the banner sits.
 */
internal object BannerCoordinator {

    fun compatWindowInsets(window: Window, view: View, request: BannerShowRequest?) {
        // Without a request the banner is treated as sitting at the bottom.
        val position = request?.position ?: BannerPosition.bottom
        // Applies the insets already known right away, because the listener only fires on the next
        // inset dispatch. rootWindowInsets is null until the decor view is attached.
        window.decorView.rootWindowInsets?.let { applyInsets(view, it, position) }
        view.setOnApplyWindowInsetsListener { v, insets ->
            applyInsets(v, insets, position)
            // The insets are returned unconsumed so child views still receive them.
            insets
        }
    }

    @Suppress("DEPRECATION")
    private fun applyInsets(view: View, insets: WindowInsets, position: BannerPosition) {
        when (position) {
            // Each case sets all four paddings, zeroing the other three sides; e.g. top with a 60
            // px status bar gives padding (0, 60, 0, 0).
            BannerPosition.top -> view.setPadding(0, insets.systemWindowInsetTop, 0, 0)
            BannerPosition.bottom -> view.setPadding(0, 0, 0, insets.systemWindowInsetBottom)
            BannerPosition.start -> view.setPadding(insets.systemWindowInsetLeft, 0, 0, 0)
            BannerPosition.end -> view.setPadding(0, 0, insets.systemWindowInsetRight, 0)
        }
    }
}
