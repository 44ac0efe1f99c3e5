/*
 * Provides an app bar in a FrameLayout that inflates its own layout and pads its top by the status
 * bar height. Under a Uyghur locale it lays the header out right to left and sets the back icon's
 * rotation to match. Tapping back finishes the hosting Activity. updateUserInfo fills in the
 * credits text and shows or hides the user id.
 */
package gpt.edu.vellavio.cn.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.AppBarUserLytBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class UserAppBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * attachToRoot is true, so the layout's views become children of this FrameLayout.
     */
    private val binding = AppBarUserLytBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // 状态栏沉浸：View 自管 PaddingTop = 状态栏高度
        val statusHeight = getStatusBarHeight()
        // Only the top padding is replaced; side and bottom padding from attributes are kept.
        setPadding(paddingLeft, statusHeight, paddingRight, paddingBottom)
        // 应用语言/RTL 处理
        binding.lytUserHeader.layoutDirection = if (LocaleHelper.isUyghur()) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        // 维语图标回正（包括 ic_back）
        val uyRotation = if (LocaleHelper.isUyghur()) 0f else 180f
        binding.ivBack.rotation = uyRotation
        // Does nothing when the context is not directly an Activity, such as a wrapper context.
        binding.ivBack.setOnClickListener { (context as? Activity)?.finish() }
    }

    fun updateUserInfo(creditsTotal: Int, userId: Int) {
        // The argument carries a space on each side, e.g. 12345 becomes " 12,345 ".
        binding.tvCredits.text = context.getString(R.string.remaining_token, String.format(" %,d ", creditsTotal))
        // A userId of 0 or below hides the id view entirely.
        if (userId > 0) {
            binding.tvUserId.visibility = VISIBLE
            binding.tvUserId.text = context.getString(R.string.user_id_format, userId)
        } else {
            binding.tvUserId.visibility = GONE
        }
    }

    private fun getStatusBarHeight(): Int {
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // If the platform dimen is not found, this returns 0 and no top padding is added.
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }
}
