package gpt.edu.vellavio.cn.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat

object StatusBarUtils {
    
    /**
     * 设置状态栏颜色
     * @param activity Activity实例
     * @param colorResId 颜色资源ID
     */
    fun setStatusBarColor(activity: Activity, colorResId: Int) {
        val window: Window = activity.window
        // 状态栏颜色
        window.statusBarColor = ContextCompat.getColor(activity, colorResId)
    }
    
    /**
     * 设置状态栏颜色（使用颜色值）
     * @param activity Activity实例
     * @param color 颜色值
     */
    fun setStatusBarColorValue(activity: Activity, color: Int) {
        val window: Window = activity.window
        // 状态栏颜色
        window.statusBarColor = color
    }
    
    /**
     * 设置状态栏文字颜色
     * @param activity Activity实例
     * @param isLight true: 浅色状态栏（深色文字）, false: 深色状态栏（浅色文字）
     */
    fun setStatusBarTextColor(activity: Activity, isLight: Boolean) {
        val window: Window = activity.window
        val decorView: View = window.decorView
        
        // Read-modify-write keeps every other UI flag and changes only the light status bar bit.
        var systemUiVisibility = decorView.systemUiVisibility
        if (isLight) {
            // 深色文字
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // 浅色文字
            systemUiVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        
        decorView.systemUiVisibility = systemUiVisibility
    }
    
    /**
     * 设置沉浸式状态栏
     * @param activity Activity实例
     * @param isLightText 传给 [setStatusBarTextColor]，true 时设置浅色状态栏标志
     */
    fun setImmersiveStatusBar(activity: Activity, isLightText: Boolean) {
        val window = activity.window
        
        // 设置状态栏透明
        window.statusBarColor = Color.TRANSPARENT
        
        // 设置系统UI
        window.decorView.systemUiVisibility = 
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        
        // 设置文字颜色
        setStatusBarTextColor(activity, isLightText)
    }
}
