package gpt.edu.vellavio.vellavio.circle

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.appcompat.view.ContextThemeWrapper
import gpt.edu.vellavio.vellavio.circle.databinding.ConfirmDialogBinding
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.Strings

/**
 * Second-chance overlay after the accessibility guide is dismissed: skip for good, or open the
 * settings after all. Either button closes it.
 */
class ConfirmDialog(context: Context) {
    private val context: Context = ContextThemeWrapper(context, R.style.Theme_VellavioCircleActivity)
    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var binding: ConfirmDialogBinding? = null
    private var onSkip: (() -> Unit)? = null
    private var onEnable: (() -> Unit)? = null

    fun setOnSkip(action: () -> Unit) {
        onSkip = action
    }

    fun setOnEnable(action: () -> Unit) {
        onEnable = action
    }

    fun show(title: String, message: String) {
        val b = ConfirmDialogBinding.inflate(LayoutInflater.from(context))
        binding = b
        b.confirmTitle.text = title
        b.confirmMessage.text = message
        b.confirmSkipBtn.text = Strings.getYes()
        b.confirmEnableBtn.text = Strings.getAccessibilityGuideConfirm()
        b.confirmSkipBtn.AppClick { dismiss(); onSkip?.invoke() }
        b.confirmEnableBtn.AppClick { dismiss(); onEnable?.invoke() }
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_PHONE,
            0,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.CENTER }
        windowManager.addView(b.root, params)
    }

    private fun dismiss() {
        binding?.root?.let { if (it.parent != null) windowManager.removeView(it) }
        binding = null
    }
}
