/*
 * Turns an accessibility service into a screenshot source. When the system binds the service,
 * onServiceConnected stores the live object in a static field, capture calls takeScreenshot
 * through that field, and onDestroy clears it again. The static helpers read the secure settings
 * list to tell whether the service is switched on, and keep one preference flag for the user's
 * refusal. capture needs a connected service on API level 30 or above; otherwise it answers null
 * at once.
 */
package gpt.edu.vellavio.vellavio.circle

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import android.view.Display
import android.view.accessibility.AccessibilityEvent

/**
 * Accessibility service the floating circle asks for screenshots (Android 11+ takeScreenshot).
 * The "abandoned" flag remembers that the user declined to enable it, so the guide is not shown again.
 */
class ScreenshotService : AccessibilityService() {

    companion object {
        private const val PREFS_NAME = "vellavio_circle_accessibility"
        private const val KEY_ABANDONED = "accessibility_abandoned"
        /**
         * Set only between onServiceConnected and onDestroy, so capture returns null whenever the
         * system has not bound the service.
         */
        private var instance: ScreenshotService? = null

        /**
         * The secure setting lists enabled services as flattened component names separated by
         * colons; a match ignores case, and a missing setting means nothing is enabled.
         */
        fun isAccessibilityServiceEnabled(context: Context): Boolean {
            val enabled = Settings.Secure.getString(
                context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            ) ?: return false
            val name = ComponentName(context, ScreenshotService::class.java).flattenToString()
            return enabled.split(':').any { it.equals(name, true) }
        }

        fun setAccessibilityAbandoned(context: Context, abandoned: Boolean) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ABANDONED, abandoned).apply()
        }

        /**
         * Defaults to false, so the guide is offered until setAccessibilityAbandoned(true) is
         * stored.
         */
        fun isAccessibilityAbandoned(context: Context): Boolean =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ABANDONED, false)

        /** Takes a screenshot of the default display; null when the service is not connected or fails. */
        fun capture(callback: (Bitmap?) -> Unit) {
            val service = instance
            // takeScreenshot exists only from API 30 (R), so older devices get null without
            // calling it.
            if (service == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                callback(null)
                return
            }
            service.takeScreenshot(Display.DEFAULT_DISPLAY, service.mainExecutor, object : TakeScreenshotCallback {
                override fun onSuccess(result: ScreenshotResult) {
                    // The hardware buffer is copied into a software ARGB_8888 bitmap so the buffer
                    // can be closed straight after; if wrapping fails, the callback receives null.
                    val bitmap = Bitmap.wrapHardwareBuffer(result.hardwareBuffer, result.colorSpace)
                        ?.copy(Bitmap.Config.ARGB_8888, false)
                    result.hardwareBuffer.close()
                    callback(bitmap)
                }

                override fun onFailure(errorCode: Int) {
                    callback(null)
                }
            })
        }
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}

    override fun onDestroy() {
        instance = null
        super.onDestroy()
    }
}
