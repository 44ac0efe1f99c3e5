/*
 * Stores and applies the app-wide night mode: follow system, light or dark.
 */
package gpt.edu.vellavio.cn.widget

import androidx.appcompat.app.AppCompatDelegate
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 主题模式管理器
 * 支持：跟随系统、日间、夜间 三种模式
 */
object ThemeManager {

    const val MODE_FOLLOW_SYSTEM = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
    const val MODE_LIGHT = AppCompatDelegate.MODE_NIGHT_NO
    const val MODE_DARK = AppCompatDelegate.MODE_NIGHT_YES

    /**
     * 设置主题模式
     */
    fun setThemeMode(mode: Int) {
        // Saving before applying lets applySavedThemeMode restore the same mode later.
        SpUtils.setThemeMode(mode)
        AppCompatDelegate.setDefaultNightMode(mode)
    }

    /**
     * 应用已保存的主题模式
     */
    fun applySavedThemeMode() {
        AppCompatDelegate.setDefaultNightMode(SpUtils.getThemeMode())
    }
}
