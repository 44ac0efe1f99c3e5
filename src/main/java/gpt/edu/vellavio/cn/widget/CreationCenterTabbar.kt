/*
 * Builds the top bar of a creation screen. It inflates its layout into itself and pushes its
 * content below the system status bar with top padding. For Uyghur it lays out the tab list right
 * to left, and it passes close-button taps to a listener that can be set at any time. Callers get
 * the tab RecyclerView, the close button and the avatar view and set them up themselves.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.QMUIRadiusImageView

import gpt.edu.vellavio.cn.databinding.CreationCenterTabbarLytBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class CreationCenterTabbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = CreationCenterTabbarLytBinding.inflate(LayoutInflater.from(context), this, true)
    private var onCloseClickListener: (() -> Unit)? = null

    init {
        // The getter is declared further down but runs its lookup here, once, when the view is
        // built.
        val statusBarHeight = statusBarHeight
        setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
        // RTL 布局：维吾尔语时 RecyclerView 从右侧开始显示
        binding.rvTabs.layoutDirection = if (LocaleHelper.isUyghur()) {
            android.view.View.LAYOUT_DIRECTION_RTL
        } else {
            android.view.View.LAYOUT_DIRECTION_LTR
        }
        // The listener is read when the click happens, so one set after construction still works;
        // until then a tap does nothing.
        binding.btnClose.setOnClickListener { onCloseClickListener?.invoke() }
    }

    fun getTabRecyclerView(): RecyclerView = binding.rvTabs

    fun getBtnClose(): ImageView = binding.btnClose

    fun getUserAvatar(): QMUIRadiusImageView = binding.userAvatar

    fun setOnCloseClickListener(listener: () -> Unit) {
        onCloseClickListener = listener
    }

    private val statusBarHeight: Int
        get() {
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            // If the platform dimen is missing, the id is 0 and no top padding is added.
            return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
        }
}
