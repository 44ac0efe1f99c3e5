/*
 * Asks the user to confirm spending tokens on a tuning, retry or subtitle-erase action, and
 * iconRes chooses the variant. initView uses iconRes to pick the title, the warning template and
 * whether the remark fields show, and it colours the token count and the remark star red. It keeps
 * the bottom padding clear of the navigation bar, first from a measured or resource height and
 * then from each insets dispatch. Confirm passes the trimmed remark text to onConfirmClickListener
 * and then dismisses.
 */
package gpt.edu.vellavio.cn.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.LayoutTuningConfirmDialogBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 调优/重试/擦除字幕的点数消耗确认弹窗，适配维语(ug)/中文(zh) 双语布局
 */
class TuningConfirmDialog(
    context: Context,
    private val tokens: Long,
    private val iconRes: Int = R.drawable.tuning_background
) : BaseBottomDialog<LayoutTuningConfirmDialogBinding>(context, R.layout.layout_tuning_confirm_dialog) {

    /**
     * Navigation bar height in pixels. readNavBarHeight sets it first, the insets listener updates
     * it, and applyBottomPad reads it.
     */
    private var navBarHeight = 0

    /** 点击确认后的回调 */
    var onConfirmClickListener: ((String) -> Unit)? = null

    override fun initView() {
        setFullWidth()
        // ✅ 核心RTL适配：根据语言自动设置布局方向
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        // 设置标题图标
        binding.ivIcon.setImageResource(iconRes)
        val localCtx = LocaleHelper.getLocalizedContext(context)
        // 根据图标类型切换标题文本
        binding.tvTitle.text = when (iconRes) {
            R.drawable.retry_background          -> localCtx.getString(R.string.retry_confirm_title)
            R.drawable.erase_subtitles_bacround  -> localCtx.getString(R.string.erase_subtitles_confirm_title)
            else                                 -> localCtx.getString(R.string.tuning_confirm_title)
        }
        // 编辑留言仅调优弹窗显示
        val isTuningDialog = iconRes == R.drawable.tuning_background
        // Only an exact match on tuning_background shows the remark fields. Any other icon not
        // handled above still gets the tuning title and template, but the remark fields stay
        // hidden.
        binding.tvWarningEdit.visibility        = if (isTuningDialog) View.VISIBLE else View.GONE
        binding.tvWarningEditRemark.visibility  = if (isTuningDialog) View.VISIBLE else View.GONE
        if (isTuningDialog) setupRemarkStar()
        // 设置警告文本
        setupWarningText()
        // ✅ 防遮挡兜底：初始 Padding 预留导航栏空间
        navBarHeight = readNavBarHeight()
        applyBottomPad()
        // ✅ WindowInsets 通知后刷新 Padding
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, wi ->
            navBarHeight = wi.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            applyBottomPad()
            wi
        }
        // Requests a fresh insets dispatch, so the listener runs even if insets were delivered
        // before it was attached.
        ViewCompat.requestApplyInsets(binding.root)
    }

    /** 备注文字中的 * 标红（仅 tuning 弹窗） */
    private fun setupRemarkStar() {
        val text    = binding.tvWarningEditRemark.text.toString()
        // Only the first asterisk is coloured; text without one stays plain.
        val starIdx = text.indexOf('*')
        if (starIdx < 0) return
        val span = android.text.SpannableString(text)
        span.setSpan(
            android.text.style.ForegroundColorSpan(context.getColor(R.color.color_creation_delete_red)),
            starIdx, starIdx + 1,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvWarningEditRemark.text = span
    }

    /** 消耗点数提示文字，token数字标红（RTL兼容） */
    private fun setupWarningText() {
        val localCtx = LocaleHelper.getLocalizedContext(context)
        val template = when (iconRes) {
            R.drawable.retry_background          -> localCtx.getString(R.string.retry_token_confirm)
            R.drawable.erase_subtitles_bacround  -> localCtx.getString(R.string.erase_subtitles_token_confirm)
            else                                 -> localCtx.getString(R.string.tuning_token_confirm)
        }
        val num     = String.format("%,d", tokens)
        // The count is wrapped in left-to-right marks so its digits and group separators keep
        // their order inside right-to-left Uyghur text.
        val ltr = "\u200E"
        val numLtr  = "$ltr$num$ltr"
        val ph      = template.indexOf("%1\$s")
        val full    = template.replace("%1\$s", numLtr)
        val span    = android.text.SpannableString(full)
        // Adding 1 skips the leading mark, so the red span covers only the digits. For template
        // "cost %1$s points" and tokens 12345 in a comma-grouping locale, num is "12,345", ph is
        // 5, and the span runs from 6 to 12.
        val numIdx  = if (ph >= 0) ph + 1 else 0
        span.setSpan(
            android.text.style.ForegroundColorSpan(context.getColor(R.color.color_creation_delete_red)),
            numIdx, numIdx + num.length,
            android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvWarningText.text = span
        // ✅ 维语用RTL方向，其他语言用LTR
        binding.tvWarningText.textDirection = if (LocaleHelper.isUyghur()) View.TEXT_DIRECTION_RTL else View.TEXT_DIRECTION_LTR
    }

    override fun initListener() {
        // 确认：先回调外部，再关闭弹窗
        binding.btnConfirm.setOnClickListener {
            // This is sent for every variant, including those where the remark views are hidden,
            // and it may be an empty string.
            val edit = binding.tvWarningEdit.text.toString().trim()
            onConfirmClickListener?.invoke(edit)
            dismiss()
        }
        binding.btnCancel.setOnClickListener { dismiss() }
    }

    /** 将 dialogBody bottom padding 设为 导航栏高度 + 24dp，确保确认按钮不被系统导航栏遮挡 */
    private fun applyBottomPad() {
        // Left, top and right padding stay unchanged. If dp2px(24) returns 72 and the navigation
        // bar is 126 px, the bottom padding becomes 198.
        binding.dialogBody.setPadding(
            binding.dialogBody.paddingLeft,
            binding.dialogBody.paddingTop,
            binding.dialogBody.paddingRight,
            dp2px(24) + navBarHeight
        )
    }

    /** 读取导航栏高度（Activity WindowInsets → 资源兜底） */
    private fun readNavBarHeight(): Int {
        val window: Window? = (context as? Activity)?.window
        val bottom = window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
            ?.bottom ?: 0
        // A zero or unavailable inset, which includes a context that is not an Activity, falls
        // through to the system navigation_bar_height dimension. If that resource does not exist,
        // the result is 0.
        if (bottom > 0) return bottom
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    override fun navPaddingTarget(): View? {
        // 已用自定义 applyBottomPad 处理导航栏，基类无需再处理
        return null
    }

}
