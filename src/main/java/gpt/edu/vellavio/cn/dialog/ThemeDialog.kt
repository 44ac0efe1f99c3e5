/*
 * Lets the user pick light, dark or follow-system night mode, and reports the choice only when it
 * differs from the stored mode. selectedMode starts from SpUtils.getThemeMode(), and each row
 * click rewrites it and calls updateSelectedState to redraw the highlights and check marks.
 * Confirm reads the stored mode again and compares it with selectedMode before invoking
 * onThemeChanged. The class does not write the mode itself; storing and applying it is left to the
 * callback.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogThemeBinding
import gpt.edu.vellavio.cn.utils.SpUtils

class ThemeDialog(context: Context) : BaseDialog<DialogThemeBinding>(context, R.layout.dialog_theme, DialogThemeBinding::class.java) {

    companion object {
        /**
         * Any mode other than MODE_NIGHT_NO or MODE_NIGHT_YES gets the follow-system label,
         * including MODE_NIGHT_FOLLOW_SYSTEM and any unrecognised stored value.
         */
        fun getThemeDisplayName(context: Context, mode: Int): String {
            return when (mode) {
                AppCompatDelegate.MODE_NIGHT_NO -> context.getString(R.string.settings_theme_light)   // 浅色
                AppCompatDelegate.MODE_NIGHT_YES -> context.getString(R.string.settings_theme_dark)   // 深色
                else -> context.getString(R.string.settings_theme_system) // 跟随系统
            }
        }

        fun show(context: Context, onThemeChanged: ((Int) -> Unit)? = null): ThemeDialog {
            val dialog = ThemeDialog(context).apply {
                // The callback is assigned before show(), so it is in place before the user can
                // press confirm.
                this.onThemeChanged = onThemeChanged
            }
            dialog.show()
            return dialog
        }
    }

    var onThemeChanged: ((Int) -> Unit)? = null
    /**
     * This is read once, when the dialog is constructed. If the stored value is none of the three
     * modes, no row is highlighted or checked until the user taps one.
     */
    private var selectedMode: Int = SpUtils.getThemeMode()

    override fun initView() {
        setWidthPercent(0.85f) // 占屏幕宽度的85%
        updateSelectedState()
    }

    override fun initListener() {
        binding.itemSystem.setOnClickListener {
            selectedMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
            updateSelectedState()
        }

        binding.itemLight.setOnClickListener {
            selectedMode = AppCompatDelegate.MODE_NIGHT_NO
            updateSelectedState()
        }

        binding.itemDark.setOnClickListener {
            selectedMode = AppCompatDelegate.MODE_NIGHT_YES
            updateSelectedState()
        }

        binding.btnConfirm.setOnClickListener {
            // 只有当模式真正改变时才回调
            if (selectedMode != SpUtils.getThemeMode()) {
                onThemeChanged?.invoke(selectedMode)
            }
            dismiss()
        }
    }

    private fun updateSelectedState() {
        // 更新 item 选中状态背景
        binding.itemSystem.isSelected = selectedMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        binding.itemLight.isSelected = selectedMode == AppCompatDelegate.MODE_NIGHT_NO
        binding.itemDark.isSelected = selectedMode == AppCompatDelegate.MODE_NIGHT_YES

        // 更新打钩显示
        binding.ivSystemCheck.visibility =
            if (selectedMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) View.VISIBLE else View.GONE
        binding.ivLightCheck.visibility =
            if (selectedMode == AppCompatDelegate.MODE_NIGHT_NO) View.VISIBLE else View.GONE
        binding.ivDarkCheck.visibility =
            if (selectedMode == AppCompatDelegate.MODE_NIGHT_YES) View.VISIBLE else View.GONE
    }

    override val dialogWidth: Int
        get() = WindowManager.LayoutParams.MATCH_PARENT
}
