package guru.ads.fusion.mock

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

/**
 * The Mock platform's fullscreen ad: a title and message, a centre button that reports a click and
 * a close button. show reports paid once it is on screen; closing it (button or back) reports
 * close once.
 */
@InternalFusionAdsApi
internal class MockFullscreenDialog(
    private val activity: Activity,
    private val title: String,
    private val message: String,
    private val onPaid: () -> Unit,
    private val onClick: () -> Unit,
    private val onClose: () -> Unit
) {
    private var dialog: Dialog? = null

    /** Set when close has been reported, or must not be. */
    private var closed = false

    fun show(): Boolean {
        if (activity.isFinishing || activity.isDestroyed) {
            return false
        }
        val content = FrameLayout(activity).apply {
            setBackgroundColor(Color.BLACK)
            addView(TextView(activity).apply {
                text = "$title\n$message"
                setTextColor(Color.WHITE)
            }, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.TOP))
            addView(Button(activity).apply {
                text = CLICK_TEXT
                setOnClickListener { onClick() }
            }, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER))
            addView(Button(activity).apply {
                text = CLOSE_TEXT
                setOnClickListener { dismiss(true) }
            }, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP or Gravity.END))
        }
        val fullscreen = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(content)
            setOnDismissListener { reportClose() }
        }
        dialog = fullscreen
        fullscreen.show()
        onPaid()
        return true
    }

    /**
     * Closes the dialog; notify false closes it without reporting close.
     */
    fun dismiss(notify: Boolean) {
        if (!notify) {
            closed = true
        }
        dialog?.dismiss()
        dialog = null
    }

    private fun reportClose() {
        if (!closed) {
            closed = true
            onClose()
        }
    }

    companion object {
        private const val CLICK_TEXT = "Click"
        private const val CLOSE_TEXT = "Close"
    }
}
