/*
 * Base dialog that inflates `layoutId` and builds the ViewBinding by calling the binding class's
 * static `bind(View)` through reflection. It then sets the cancel flags and window size and
 * gravity, and calls the `initView`, `initData` and `initListener` hooks in that order. For
 * windows with bottom gravity, `onStart` stops the decor from fitting system windows, colors the
 * navigation bar from the root background, pads the root by the bar height and adds a same-colored
 * strip to the decor. An insets listener repeats that padding, and `dismiss` removes the strip.
 * `padBaseBottom` keeps the root's original bottom padding, so each padding pass sets base plus
 * bar height instead of adding up.
 */
package gpt.edu.vellavio.cn.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ActivityUtils
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.utils.DialogNavColorUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

/**
 * BaseDialog - 基类弹窗
 * 
 * 封装通用功能：
 * - ViewBinding 初始化
 * - 窗口样式配置
 * - 页面初始化模板
 * - 工具方法
 */
abstract class BaseDialog<VB : ViewBinding>(
    context: Context,
    private val layoutId: Int,
    private val bindingClass: Class<VB>,
    themeResId: Int = R.style.Theme_VellavioAi_Dialog
) : Dialog(context, themeResId) {

    /**
     * ViewBinding 实例
     * 子类可直接使用，无需声明
     */
    private var _binding: VB? = null
    /**
     * Throws NullPointerException before onCreate has run.
     */
    protected val binding: VB get() = _binding!!

    /**
     * 获取对话框宽度（子类可覆写）
     * 默认WRAP_CONTENT
     */
    protected open val dialogWidth: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * 获取对话框高度（子类可覆写）
     * 默认WRAP_CONTENT
     */
    protected open val dialogHeight: Int = WindowManager.LayoutParams.WRAP_CONTENT

    /**
     * 获取对话框重心（子类可覆写）
     * 默认Gravity.CENTER
     */
    protected open val dialogGravity: Int = Gravity.CENTER

    /**
     * 是否点击外部可关闭（子类可覆写）
     * 默认true
     */
    protected open val cancelOnTouchOutside: Boolean = true

    /**
     * 是否可通过返回键关闭（子类可覆写）
     * 默认true
     */
    protected open val cancelable: Boolean = true

    /**
     * 生命周期：对话框创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ✅ 创建View并立即设置
        val rootView = layoutInflater.inflate(layoutId, null)
        setContentView(rootView)

        // ✅ 强制设置布局方向为从左到右
        window?.decorView?.layoutDirection = View.LAYOUT_DIRECTION_LTR

        // 使用反射创建 ViewBinding
        @Suppress("UNCHECKED_CAST")
        _binding = bindingClass.getMethod("bind", View::class.java)
            .invoke(null, rootView) as VB

        // 递归应用双语布局
        (rootView as? ViewGroup)?.let { LocaleHelper.applyBilingualLayout(it) }

        // 配置对话框
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        setCancelable(cancelable)

        // 配置窗口
        initWindow()

        // 初始化视图
        initView()

        // 初始化数据
        initData()

        // 初始化监听
        initListener()
    }

    /**
     * 初始化窗口样式
     */
    private fun initWindow() {
        window?.apply {
            // This runs from `onCreate` after `_binding` is assigned, so `padBaseBottom` below
            // reads the layout's own padding; the size and gravity come from the overridable
            // properties and can be replaced later by the layout helpers.
            setLayout(dialogWidth, dialogHeight)
            setGravity(dialogGravity)
            // 透明背景
            setBackgroundDrawableResource(android.R.color.transparent)
            // 记录根布局原 paddingBottom，辅助 inset 监听器加底部 padding
            padBaseBottom = _binding?.root?.paddingBottom ?: 0
            // 注册 inset 监听器，统一管理底部 padding（仅底部 gravity）
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, insets ->
                val isBottom = (attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
                // Gravity is read again on every insets dispatch, so a `setBottomStyle` call made
                // after `initWindow` is still honored; for any other gravity `nav` stays 0.
                val nav = if (isBottom) {
                    insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                } else 0
                // A zero inset leaves the current padding as it is. For example, base 16 px with a
                // 48 px bar gives 64 px, and repeated dispatches keep it at 64.
                if (nav > 0) applyBottomNavPad(nav)
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
        }
    }
    
    /**
     * 记录根布局原 paddingBottom，用于辅助 inset 回调中添加底部导航栏高度
     */
    private var padBaseBottom = 0

    /**
     * 与底部导航栏同色的色带
     */
    private var navStripView: View? = null

    /**
     * 生命周期：Dialog显示时机
     * BOTTOM gravity 弹窗：关闭 decor 对系统栏的适配，导航栏颜色取内容背景色，
     * 根布局底部加导航栏高度的 padding，并在底部叠加同色色带。
     */
    override fun onStart() {
        // `onStart` runs on every show, so everything below may repeat for one dialog instance.
        super.onStart()
        window?.let { w ->
            val isBottom = (w.attributes.gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM
            if (isBottom) {
                // 固定窗口顶端不动，仅把底端向下延伸到屏幕边缘
                WindowCompat.setDecorFitsSystemWindows(w, false)
                // nav bar 区域填充内容颜色，取不到纯色时使用默认表面色
                val color = DialogNavColorUtils.extractSolidColor(_binding?.root?.background)
                    ?: ContextCompat.getColor(w.context, R.color.bg_surface)
                // The fallback `bg_surface` color applies when `extractSolidColor` returns null
                // for the root background.
                w.navigationBarColor = color
                // 设置底部 paddingBottom 为 nav bar 高度，让内容不被遮挡
                val nav = readNavBarHeight()
                // Padding is applied right away from `readNavBarHeight`, before the insets
                // listener has fired for this window.
                applyBottomNavPad(nav)
                // The null check stops a second strip from being added when the dialog is shown
                // again without being dismissed.
                if (nav > 0 && navStripView == null) {
                    w.decorView.post {
                        // The posted block runs later, so it checks again that the dialog is still
                        // showing and that no strip was added in the meantime.
                        if (!isShowing || navStripView != null) return@post
                        val strip = View(w.context).apply {
                            setBackgroundColor(color)
                        }
                        (w.decorView as? ViewGroup)?.addView(
                            strip,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, nav, Gravity.BOTTOM
                            )
                        )
                        navStripView = strip
                    }
                }
            }
            // This triggers the listener set in `initWindow`, so the padding follows the real
            // insets for every gravity.
            ViewCompat.requestApplyInsets(w.decorView)
        }
    }


    /**
     * 设置根布局底部 paddingBottom = 原 padding + nav 高度
     * 保证按钮等内容不被底部导航栏遮挡（替代 fitsSystemWindows）
     */
    private fun applyBottomNavPad(nav: Int) {
        _binding?.root?.let {
            it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, padBaseBottom + nav)
        }
    }

    /**
     * 读取底部导航栏高度，返回 0 表示无
     * 优先用宿主 Activity 的根窗口 insets，退化用系统资源 id
     */
    private fun readNavBarHeight(): Int {
        // Falls back to the system dimen when no Activity wraps the context or its decor has no
        // insets yet.
        val insets = ActivityUtils.getActivityByContext(context)?.window?.decorView
            ?.let { ViewCompat.getRootWindowInsets(it) }
            ?.getInsets(WindowInsetsCompat.Type.navigationBars())
        // A missing activity, window or insets all give 0 here, which sends the code to the system
        // dimension lookup.
        val insetBottom = insets?.bottom ?: 0
        if (insetBottom > 0) return insetBottom
        // `getIdentifier` returns 0 when the name is not found, so the `resId > 0` check makes the
        // method return 0 in that case.
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * 初始化视图（子类覆写）
     */
    protected open fun initView() {}

    /**
     * 初始化数据（子类覆写）
     */
    protected open fun initData() {}

    /**
     * 初始化事件监听（子类覆写）
     */
    protected open fun initListener() {}

    /**
     * 生命周期：对话框销毁
     */
    override fun dismiss() {
        // `navStripView` is cleared after removal so the next `onStart` can add a new strip.
        super.dismiss()
        // 移除色带
        navStripView?.let { (window?.decorView as? ViewGroup)?.removeView(it) }
        navStripView = null
    }

    // ==================== 工具方法 ====================

    /**
     * 显示Toast消息
     */
    fun showToast(message: String) {
        ToastUtils.show(context, message)
    }

    /**
     * 设置宽度为屏幕百分比
     */
    fun setWidthPercent(percent: Float) {
        // Example: a 1080 px wide screen with `percent` 0.9 gives 972 px. `initWindow` calls
        // `setLayout` again during `onCreate`, so call this from `initView` or later for it to
        // take effect.
        val screenWidth = context.resources.displayMetrics.widthPixels
        window?.setLayout((screenWidth * percent).toInt(), dialogHeight)
    }

    /**
     * 设置满宽度
     */
    fun setFullWidth() {
        // As with `setWidthPercent`, the height stays at `dialogHeight`, and a call made before
        // `onCreate` is overwritten by `initWindow`.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, dialogHeight)
    }

    /**
     * 设置从屏幕底部弹出（用于底部菜单弹窗）
     */
    fun setBottomStyle() {
        window?.apply {
            // `onStart` and the insets listener check this gravity, so calling this from
            // `initView` turns on the navigation-bar padding and strip.
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            // The argument is a style resource that holds the window's enter and exit animations.
            setWindowAnimations(R.style.Theme_VellavioAi_Dialog_Bottom)
        }
    }

    /**
     * 限制根视图最大高度为屏幕比例，避免长内容把弹窗顶出屏幕
     */
    protected fun applyMaxHeightRatio(rootView: View, ratio: Float) {
        // Example: a 2400 px tall screen with `ratio` 0.7 gives a limit of 1680 px.
        val maxHeight = (context.resources.displayMetrics.heightPixels * ratio).toInt()
        // `measuredHeight` is read inside `post` so the view has been measured first; the height
        // is only ever lowered, never raised.
        rootView.post {
            if (rootView.measuredHeight > maxHeight) {
                rootView.layoutParams.height = maxHeight
                rootView.requestLayout()
            }
        }
    }
}
