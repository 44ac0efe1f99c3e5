/*
 * Builds an app bar from an inflated layout. It first pads itself below the status bar. It then
 * applies styled XML attributes to a title, a back icon and a right slot that shows either an icon
 * or text. A second text tab beside the title can be toggled against the title: the active one is
 * drawn in the title's colour and the other in a translucent version of it, faded and pulsed when
 * animated. Property initializers and init blocks run top to bottom, so the tab colours are read
 * after the first init block has applied any XML title colour. Each view holds one click listener,
 * so every setter replaces the earlier one.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.github.florent37.viewanimator.ViewAnimator

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.GalleryAppbarBinding

class GalleryAppBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated and attached to this FrameLayout in one step; every other member reaches the child
     * views through it.
     */
    private val binding = GalleryAppbarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // 动态加载状态栏高度为 paddingTop
        val statusBarHeight = getStatusBarHeight()
        // Top padding is replaced by the status bar height, or 0 if that dimen is not found, so
        // any XML paddingTop is lost while the other sides are kept.
        setPadding(paddingLeft, statusBarHeight, paddingRight, paddingBottom)
        // 解析 XML 属性
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AppBarView)

        val title = ta.getString(R.styleable.AppBarView_appBarTitle) ?: ""
        val rightText = ta.getString(R.styleable.AppBarView_appBarRightText)
        // Resource ids default to 0, which the checks below treat as absent.
        val rightIconRes = ta.getResourceId(R.styleable.AppBarView_appBarRightIcon, 0)
        val showBack = ta.getBoolean(R.styleable.AppBarView_appBarShowBack, false)
        val backIconRes = ta.getResourceId(R.styleable.AppBarView_appBarBackIcon, 0)
        // 尺寸
        val backWidth = ta.getDimensionPixelSize(R.styleable.AppBarView_appBarBackWidth, -1)
        // Like backWidth, these sizes default to -1 and only positive values override the layout,
        // so a size of 0 cannot be set from XML.
        val backHeight = ta.getDimensionPixelSize(R.styleable.AppBarView_appBarBackHeight, -1)
        val rightWidth = ta.getDimensionPixelSize(R.styleable.AppBarView_appBarRightWidth, -1)
        val rightHeight = ta.getDimensionPixelSize(R.styleable.AppBarView_appBarRightHeight, -1)
        // 颜色
        val backTint = ta.getColor(R.styleable.AppBarView_appBarBackTint, 0)
        // Colours default to 0, so an attribute that resolves to fully transparent black counts as
        // unset and is skipped.
        val rightTint = ta.getColor(R.styleable.AppBarView_appBarRightTint, 0)
        val titleColor = ta.getColor(R.styleable.AppBarView_appBarTitleColor, 0)

        // 应用到 UI
        setTitle(title)
        if (!rightText.isNullOrEmpty()) setRightText(rightText)
        // Right text is applied before the icon, and each hides the other, so if both attributes
        // are given the icon is what shows.
        if (rightIconRes != 0) setRightIcon(rightIconRes)
        if (backIconRes != 0) binding.ivBack.setImageResource(backIconRes)
        // size
        if (backWidth > 0 || backHeight > 0) {
            val lp = binding.ivBack.layoutParams
            if (backWidth > 0) lp.width = backWidth
            if (backHeight > 0) lp.height = backHeight
            // Reassigning layoutParams makes the view request a new layout with the changed width
            // and height.
            binding.ivBack.layoutParams = lp
        }
        if (rightWidth > 0 || rightHeight > 0) {
            val lp = binding.ivRight.layoutParams
            if (rightWidth > 0) lp.width = rightWidth
            if (rightHeight > 0) lp.height = rightHeight
            binding.ivRight.layoutParams = lp
        }
        // tint
        if (backTint != 0) binding.ivBack.setColorFilter(backTint)
        if (rightTint != 0) binding.ivRight.setColorFilter(rightTint)
        // title color
        if (titleColor != 0) binding.barTitle.setTextColor(titleColor)
        // show back
        binding.ivBack.visibility = if (showBack) VISIBLE else GONE
        // recycle hands the TypedArray back, so no attribute may be read after this line.
        ta.recycle()
        // The default back action finishes the hosting Activity and does nothing when the context
        // is not an Activity; setOnBackClickListener replaces it.
        binding.ivBack.setOnClickListener {
            (context as? Activity)?.finish()
        }
    }

    /** 设置标题文字 */
    fun setTitle(title: String) {
        binding.barTitle.text = title
    }

    fun setTitle(resId: Int) {
        binding.barTitle.setText(resId)
    }

    /** 设置标题颜色 */
    fun setTitleColor(color: Int) {
        binding.barTitle.setTextColor(color)
    }

    /** 设置右侧图标 */
    fun setRightIcon(iconRes: Int) {
        binding.ivRight.setImageResource(iconRes)
        // Icon and text share the right slot, and whichever of setRightIcon or setRightText ran
        // last decides which one is visible.
        binding.ivRight.visibility = View.VISIBLE
        binding.tvRight.visibility = View.GONE
    }

    /** 设置右侧文字 */
    fun setRightText(text: String) {
        binding.tvRight.text = text
        binding.tvRight.visibility = View.VISIBLE
        binding.ivRight.visibility = View.GONE
    }

    fun setOnOpenAudioClickListener(listener: OnClickListener) {
        binding.openAudio.setOnClickListener(listener)
    }

    private var audioTabSelected = false
    /**
     * Read after the first init block, so this is the XML appBarTitle colour if one was given,
     * else the layout's own colour.
     */
    private val tabActiveColor = binding.barTitle.textColors.defaultColor
    /**
     * Keeps the RGB of the active colour and forces alpha to 0x99, about 60% opacity; for example
     * 0xFF202020 becomes 0x99202020.
     */
    private val tabInactiveColor = (tabActiveColor and 0x00FFFFFF) or 0x99000000.toInt()

    init {
        // The audio tab starts inactive, matching audioTabSelected = false.
        binding.openAudio.setTextColor(tabInactiveColor)
    }

    fun setAudioTabSelected(selected: Boolean, animate: Boolean = true) {
        // A call with the current state returns early, so no fade or pulse restarts.
        if (audioTabSelected == selected) return
        audioTabSelected = selected

        // When selected, the audio tab becomes active and the title goes inactive; when deselected
        // the roles swap.
        val newOpen = if (selected) binding.openAudio else binding.barTitle
        val newTitle = if (selected) binding.barTitle else binding.openAudio

        fadeTextColor(newOpen, tabActiveColor, animate)
        fadeTextColor(newTitle, tabInactiveColor, animate)

        if (animate) {
            // Only the newly active tab pulses, scaling from 1 to 1.12 and back over 250 ms, the
            // same length as the colour fade.
            ViewAnimator.animate(newOpen)
                .scale(1f, 1.12f, 1f)
                .duration(250)
                .start()
        }
    }

    private fun fadeTextColor(tv: android.widget.TextView, toColor: Int, animate: Boolean) {
        if (!animate) {
            tv.setTextColor(toColor)
            return
        }
        // Fades from the view's current colour, so a fade that starts mid-way continues from
        // whatever colour is showing.
        ValueAnimator.ofObject(ArgbEvaluator(), tv.textColors.defaultColor, toColor).apply {
            duration = 250
            addUpdateListener { tv.setTextColor(it.animatedValue as Int) }
            start()
        }
    }

    fun hideOpenAudio() {
        binding.openAudio.visibility = View.GONE
    }

    fun setTitleEndDrawable(iconRes: Int) {
        // Puts the drawable at the right end of the title at its intrinsic size and clears the
        // other compound drawables; passing 0 removes it.
        binding.barTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0)
    }


    fun setOnTitleClickListener(listener: OnClickListener) {
        binding.barTitle.setOnClickListener(listener)
    }

    /** 设置返回点击事件 */
    fun setOnBackClickListener(listener: OnClickListener) {
        binding.ivBack.setOnClickListener(listener)
    }

    /** 设置右侧点击事件 */
    fun setOnRightClickListener(listener: OnClickListener) {
        // The same listener goes on both the icon and the text, so it fires for whichever of them
        // is visible.
        binding.ivRight.setOnClickListener(listener)
        binding.tvRight.setOnClickListener(listener)
    }

    /** 隐藏返回按钮 */
    fun hideBack() {
        binding.ivBack.visibility = GONE
    }

    fun showBack() {
        binding.ivBack.visibility = VISIBLE
    }

    /** -------------------- Status Bar 适配 -------------------- */

    private fun getStatusBarHeight(): Int {
        // getIdentifier returns 0 when the framework dimen is missing, which gives no extra
        // padding.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) resources.getDimensionPixelSize(resId) else 0
    }
}
