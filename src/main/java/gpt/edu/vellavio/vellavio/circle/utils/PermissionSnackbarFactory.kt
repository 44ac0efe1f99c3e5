package gpt.edu.vellavio.vellavio.circle.utils

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.snackbar.Snackbar
import gpt.edu.vellavio.vellavio.circle.R

object PermissionSnackbarFactory {
    fun createMicrophonePermissionSnackbar(
        activity: AppCompatActivity,
        title: String = "麦克风权限说明",
        message: String = "需要麦克风权限才能使用语音识别功能，请允许访问麦克风",
    ): Snackbar {
        // Indefinite duration keeps the snackbar up until the caller dismisses it. The empty text
        // is never shown because the stock content is hidden below.
        val snackbar = Snackbar.make(activity.findViewById<ViewGroup>(android.R.id.content), "", Snackbar.LENGTH_INDEFINITE)
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout

        // Clear the stock background and padding, and hide the stock content (text and action) so
        // only the inflated layout is visible. The whole content layout is hidden: Material 1.4.0
        // measures its message view's Layout, which a hidden message view never gets.
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
        snackbarLayout.setPadding(0, 0, 0, 0)
        (snackbarLayout.findViewById<View>(com.google.android.material.R.id.snackbar_text).parent as View).visibility =
            View.GONE

        // With a non-null root, inflate attaches the layout and returns that root, so customView
        // is the snackbar layout itself.
        val customView = LayoutInflater.from(activity)
            .inflate(R.layout.permission_microphone, snackbarLayout)

        // 设置标题和内容
        customView.findViewById<AppCompatTextView>(R.id.tv_permission_title).apply {
            // The text is applied on the first global layout pass. The listener then removes
            // itself so it runs only once.
            viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    text = title
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        customView.findViewById<AppCompatTextView>(R.id.tv_permission_message).apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    text = message
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }

        (customView.layoutParams as FrameLayout.LayoutParams).apply {
            width = FrameLayout.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER_HORIZONTAL
        }

        return snackbar
    }
}
