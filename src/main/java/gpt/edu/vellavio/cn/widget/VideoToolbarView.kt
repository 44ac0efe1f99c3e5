/*
 * A toolbar view that inflates its own layout and manages two toggles: a member badge that
 * switches between a free and a premium look, and a Lottie language button that plays forward or
 * backward before switching the app locale between "ug" and "zh". Both toggles report changes
 * through optional callbacks. The Lottie animation file depends on dark mode and VIP state, and
 * its progress shows which language is current. The getters and visibility methods let a host
 * screen attach its own handlers and choose whether the camera switch or the select-roll control
 * is shown.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.VideoToolbarLytBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class VideoToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout.
     */
    private val binding = VideoToolbarLytBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    var isVip = false

    /**
     * Called at the end of every setMemberVip, including taps on the badge; it is still null
     * during init, so the first setup fires no callback.
     */
    var vipChangeListener: ((Boolean) -> Unit)? = null

    private var langChangeListener: ((Boolean) -> Unit)? = null

    init {
        // Raises the top padding by the system status bar height so the content sits below it,
        // while keeping the other padding values.
        setPadding(paddingLeft, getStatusBarHeight(), paddingRight, paddingBottom)
        // Must run before initMemberButton, because setMemberVip reloads the Lottie file and
        // restores the progress this sets.
        initLangLottie()
        initMemberButton()
    }

    private fun initMemberButton() {
        setMemberVip(isVip)
        binding.memberLyt.setOnClickListener {
            // Each tap flips the state locally, with no external check.
            isVip = !isVip
            setMemberVip(isVip)
        }
    }

    fun setMemberVip(isVip: Boolean) {
        this.isVip = isVip
        if (isVip) {
            binding.memberLyt.background = ContextCompat.getDrawable(context, R.drawable.bg_toolbar_member_premium)
            binding.ivMemberIcon.setImageResource(R.drawable.ic_toolbar_member_premium)
            binding.tvMemberText.text = context.getString(R.string.toolbar_member_premium)
            binding.tvMemberText.setTextColor(Color.WHITE)
            binding.ivMemberDiamond.setImageResource(R.drawable.ic_diamond_bulk)
            binding.selectRollTv.setTextColor(ContextCompat.getColor(context, R.color.color_E79))
            binding.selectRollIv.setColorFilter(ContextCompat.getColor(context, R.color.color_E79))
        } else {
            binding.memberLyt.background = ContextCompat.getDrawable(context, R.drawable.bg_toolbar_member_free)
            binding.ivMemberIcon.setImageResource(R.drawable.ic_toolbar_member_free)
            binding.tvMemberText.text = context.getString(R.string.toolbar_member_free)
            binding.tvMemberText.setTextColor(ContextCompat.getColor(context, R.color.color_4F4))
            binding.ivMemberDiamond.setImageResource(R.drawable.ic_diamond_bold)
            binding.selectRollTv.setTextColor(ContextCompat.getColor(context, R.color.color_4F4_on_light))
            binding.selectRollIv.setColorFilter(ContextCompat.getColor(context, R.color.color_4F4_on_light))
        }

        // Swaps the language animation so its look matches the new member state.
        applyLangTheme(isVip)

        vipChangeListener?.invoke(isVip)
    }

    private fun applyLangTheme(isVip: Boolean) {
        val isDark = (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
                android.content.res.Configuration.UI_MODE_NIGHT_YES

        // Dark mode is checked first, so in night mode the VIP state does not change which file is
        // loaded.
        val langFile = when {
            isDark -> "kaiguan.json"
            isVip -> "lang-edited-vip.json"
            else -> "lang-edited.json"
        }

        // setAnimation resets playback, so progress is saved and restored to keep the language
        // indicator at 0 or 1.
        val currentProgress = binding.langLottie.progress
        binding.langLottie.setAnimation(langFile)
        binding.langLottie.progress = currentProgress
    }

    private fun initLangLottie() {
        // Progress 1.0 shows Uyghur and 0.0 shows the other language, which matches the start
        // points used by playLangSwitchAnimation.
        binding.langLottie.progress = if (LocaleHelper.isUyghur()) 1.0f else 0.0f

        binding.langLottie.setOnClickListener {
            playLangSwitchAnimation()
        }
    }

    fun playLangSwitchAnimation() {
        val isCurrentUyghur = LocaleHelper.isUyghur()

        // Clears listeners from earlier taps; otherwise each old listener would fire again and
        // switch the language more than once.
        binding.langLottie.removeAllAnimatorListeners()
        // When Uyghur is current, the animation runs backward from 1.0 to 0.0; otherwise it runs
        // forward from 0.0 to 1.0.
        binding.langLottie.speed = if (isCurrentUyghur) -1f else 1f
        binding.langLottie.progress = if (isCurrentUyghur) 1.0f else 0.0f
        binding.langLottie.addAnimatorListener(object :
            AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The callback runs before the locale switch and only after the animation
                // finishes, receiving true when the new language is Uyghur.
                langChangeListener?.invoke(!isCurrentUyghur)
                setLang(!isCurrentUyghur)
            }
        })
        binding.langLottie.playAnimation()
    }

    private fun setLang(isUy: Boolean) {
        val langCode = if (isUy) "ug" else "zh"
        (context as? Activity)?.let {
            LocaleHelper.switchLanguage(it, langCode)
        }
    }

    fun setOnLangChangeListener(listener: (Boolean) -> Unit) {
        langChangeListener = listener
    }

    fun getLangLottie(): LottieAnimationView = binding.langLottie

    fun getBtnSwitchCamera(): ImageView = binding.btnSwitchCamera

    fun getSelectRollLyt(): LinearLayout = binding.selectRollLyt

    fun getMemberLyt(): LinearLayout = binding.memberLyt

    /**
     * This method and setSelectRollVisible keep exactly one of the two controls visible.
     */
    fun setCameraSwitchVisible(visible: Boolean) {
        binding.btnSwitchCamera.visibility = if (visible) VISIBLE else GONE
        binding.selectRollLyt.visibility = if (visible) GONE else VISIBLE
    }

    fun setSelectRollVisible(visible: Boolean) {
        binding.selectRollLyt.visibility = if (visible) VISIBLE else GONE
        binding.btnSwitchCamera.visibility = if (visible) GONE else VISIBLE
    }

    fun setOnSwitchCameraClickListener(listener: View.OnClickListener) {
        binding.btnSwitchCamera.setOnClickListener(listener)
    }

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the dimension is not found, so the padding then adds
        // nothing.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }
}
