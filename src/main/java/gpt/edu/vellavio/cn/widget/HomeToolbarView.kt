/*
 * Home screen top bar that pads itself below the status bar. It shows a Lottie switch for Chinese
 * or Uyghur and a button that cycles the night-mode setting. The switch's progress encodes the
 * language, 1 for Uyghur and 0 for Chinese. A tap plays the switch toward the other end, and only
 * when the animation ends does the locale change. Other child views are exposed through getters so
 * the host wires their clicks itself.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.airbnb.lottie.LottieAnimationView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.HomeToolbarLytBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils

class HomeToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = HomeToolbarLytBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Called with the new language when a switch animation ends, before setLang runs.
     */
    private var langChangeListener: ((Boolean) -> Unit)? = null // true=UY, false=CN

    init {
        // 动态加载状态栏高度为 paddingTop
        val statusBarHeight = getStatusBarHeight()
        setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
        initLangLottie()
        // 初始化主题
        initThemeButton()
    }

    private fun initLangLottie() {
        // 深色模式下使用对应的动画文件
        val isDarkNow = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        if (isDarkNow) {
            // In dark mode the animation is swapped for the kaiguan.json asset; otherwise the one
            // set in the layout stays.
            binding.langLottie.setAnimation("kaiguan.json")
        }
        // The starting frame reflects the current language, so the switch already shows the right
        // side.
        binding.langLottie.progress = if (LocaleHelper.isUyghur()) 1f else 0f
        binding.langLottie.setOnClickListener {
            playLangSwitchAnimation()
        }

    }
    private fun initThemeButton() {
        updateThemeIcon()

        binding.btnTheme.setOnClickListener {
            // 切换顺序：日间 -> 深色 -> 自动；自动时切换到与当前系统相反的模式
            val newMode = when (SpUtils.getThemeMode()) {
                AppCompatDelegate.MODE_NIGHT_NO -> AppCompatDelegate.MODE_NIGHT_YES
                AppCompatDelegate.MODE_NIGHT_YES -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                else -> if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    AppCompatDelegate.MODE_NIGHT_NO
                } else {
                    AppCompatDelegate.MODE_NIGHT_YES
                }
            }
            ThemeManager.setThemeMode(newMode)
            // The icon is read back from SpUtils rather than from newMode, so it changes only once
            // setThemeMode has stored the new value.
            updateThemeIcon()
        }
    }

    private fun updateThemeIcon() {
        binding.btnTheme.setImageResource(when (SpUtils.getThemeMode()) {
            // The icon follows the stored mode: NO shows night, YES shows day_night, and anything
            // else, including follow-system, shows night_auto.
            AppCompatDelegate.MODE_NIGHT_NO -> R.drawable.night
            AppCompatDelegate.MODE_NIGHT_YES -> R.drawable.day_night
            else -> R.drawable.night_auto
        })

    }

    // -------------------- 语言动画 --------------------
    fun playLangSwitchAnimation() {
        val isCurrentUY = LocaleHelper.isUyghur() // true=维语, false=中文
        // Listeners from an earlier tap are cleared so that one animation end triggers only one
        // language switch.
        binding.langLottie.removeAllAnimatorListeners()
        // 当前为维语时反向播放
        val playReverse = isCurrentUY

        // 保证播放在起点
        binding.langLottie.speed = if (playReverse) -1f else 1f
        // For Uyghur it plays backward from 1 to 0 at speed -1; for Chinese it plays forward from
        // 0 to 1.
        binding.langLottie.progress = if (playReverse) 1f else 0f

        // 播放完成后更新语言（停在最后一帧对应新语言）
        binding.langLottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // isCurrentUY was captured before playing, so the new language is always its
                // opposite.
                val nowUY = !isCurrentUY
                langChangeListener?.invoke(nowUY)
                setLang(nowUY)
            }
        })

        binding.langLottie.playAnimation()
    }

    // -------------------- 语言切换 --------------------
    fun setLang(isUY: Boolean) {
        // isUY true maps to the ug locale code, false to zh.
        val targetLang = if (isUY) "ug" else "zh"
        (context as? Activity)?.let {
            // The switch only happens when the context is an Activity; otherwise the language
            // stays as it is.
            LocaleHelper.switchLanguage(it, targetLang)
        }
    }

    fun setOnLangChangeListener(listener: (Boolean) -> Unit) {
        langChangeListener = listener
    }

    /**
     * Raw child views are exposed so callers can attach their own listeners and state.
     */
    fun getLangLottie(): LottieAnimationView = binding.langLottie
    fun getModelSelector(): LinearLayout = binding.modelSelector
    fun getTvModelName(): TextView = binding.tvModelName
    fun getBtnMenu(): ImageView = binding.btnMenu
    fun getBtnAudio(): ImageView = binding.audioIv
    fun getBtnCall(): ImageView = binding.btnCall

    /** 设置模型名称 */
    fun setModelName(modelName: String) {
        binding.tvModelName.text = modelName
    }

    fun setModelName(modelNameRes: Int) {
        binding.tvModelName.setText(modelNameRes)
    }


    /** 设置模型选择点击事件 */
    fun setOnModelSelectorClickListener(listener: OnClickListener) {
        binding.modelSelector.setOnClickListener(listener)
    }

    /** 设置菜单按钮点击事件 */
    fun setOnMenuClickListener(listener: OnClickListener) {
        binding.btnMenu.setOnClickListener(listener)
    }


    /** 动态加载状态栏高度 */
    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the framework dimen is missing, which leaves the top
        // padding at 0.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) {
            resources.getDimensionPixelSize(resId)
        } else {
            0
        }
    }

}
