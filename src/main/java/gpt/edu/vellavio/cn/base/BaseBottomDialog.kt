/*
 * Provides a bottom sheet built on XPopup's BottomPopupView that binds its layout to a ViewBinding
 * found by reflection, pads its content above the navigation bar and colours that bar to match.
 * onCreate measures the bar height and installs an insets listener that keeps the bottom padding
 * and the strip drawable's height current. It then calls initView, initData and initListener in
 * that order. onAttachedToWindow colours the window's navigation bar and, for backgrounds without
 * a solid colour, adds a strip drawable to the overlay before forcing an insets pass. The show
 * variants configure an XPopup.Builder on this instance before super.show(), and showWith may add
 * a keyboard layout listener that onDismiss removes.
 */
package gpt.edu.vellavio.cn.base

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.utils.DialogNavColorUtils
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.widget.BottomNavBarStripDrawable

/**
 * 底部弹窗基类，支持 ViewBinding 和 XPopup
 *
 * 功能特性：
 * - 自动处理底部导航栏安全区间距和导航栏颜色
 * - 支持安全区内透明背景的弹窗（绘制底部色带填满安全区）
 * - 生命周期管理
 * - 统一的 show 方法配置
 * - 键盘适配支持（自动处理键盘弹出/收起）
 * - 支持 showToast(message, duration) 简单提示（快捷方法，默认短时长）
 *
 * @param VB ViewBinding 类型
 * @param context 上下文
 * @property layoutId 布局资源 ID
 */
abstract class BaseBottomDialog<VB : ViewBinding>(
    context: Context,
    private val layoutId: Int
) : BottomPopupView(context) {

    //viewBinding
    val binding: VB by lazy {
        // Resolves the VB class from the runtime class's generic superclass and calls its static
        // bind(View) on popupImplView; because the property is lazy, the first access must come
        // after the layout exists, for example from initView.
        val clazz = getBindingClass()
        val method = clazz.getMethod("bind", android.view.View::class.java)
        method.invoke(null, popupImplView) as VB
    }

    override fun getImplLayoutId(): Int = layoutId

    override fun onCreate() {
        super.onCreate()
        // 先初始化 navBarHeight，确保布局绑定时已是正确值
        navBarHeight = readNavBarHeight()

        val paddingTarget = navPaddingTarget()
        if (paddingTarget != null) {
            // The layout's own bottom padding is captured once, so every later insets pass sets
            // initialBottom plus the inset instead of adding to the previous value: with 16px of
            // layout padding and a 126px bar the padding stays 142px however often insets arrive.
            val initialBottom = paddingTarget.paddingBottom
            // 立即把导航栏高度应用一次，减少布局抖动
            paddingTarget.setPadding(
                paddingTarget.paddingLeft,
                paddingTarget.paddingTop,
                paddingTarget.paddingRight,
                initialBottom + navBarHeight
            )
            ViewCompat.setOnApplyWindowInsetsListener(paddingTarget) { v: View, insets: WindowInsetsCompat ->
                val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                // A zero navigation inset falls back to the cached height, and a positive one
                // refreshes the cache, so the padding does not drop back to the layout value
                // alone.
                val newNavInset = if (navInset > 0) navInset else navBarHeight
                if (navInset > 0) navBarHeight = navInset
                v.setPadding(
                    v.paddingLeft,
                    v.paddingTop,
                    v.paddingRight,
                    initialBottom + newNavInset
                )
                // Keeps the strip added in onAttachedToWindow as tall as the padding it sits
                // behind; the field is null when the background has a solid colour.
                navStripDrawable?.stripHeight = newNavInset
                insets
            }
        } else {
            // 没有 padding 目标时，仅同步色带高度
            ViewCompat.setOnApplyWindowInsetsListener(this) { _: View, insets: WindowInsetsCompat ->
                val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                if (navInset > 0) navBarHeight = navInset
                // Here a zero inset is passed through unchanged, so the strip has no height when
                // no navigation bar is reported.
                navStripDrawable?.stripHeight = navInset
                insets
            }
        }
        // The subclass hooks run only after navBarHeight is set and the insets listener is
        // installed.
        initView()
        initData()
        initListener()
    }

    /**
     * 导航栏颜色，子类可重写以自定义导航栏及底部色带颜色（为空时取弹窗背景色或 bg_surface）
     */
    protected open val navStripColor: Int? = null

    /**
     * 需要注入导航栏底部间距的目标 View，默认使用 popupImplView
     */
    protected open fun navPaddingTarget(): View? = popupImplView

    /**
     * 导航栏高度缓存
     */
    private var navBarHeight: Int = 0

    /**
     * 底部色带绘制（用于安全区内透明背景的弹窗）
     */
    private var navStripDrawable: BottomNavBarStripDrawable? = null

    /**
     * 读取系统导航栏高度
     */
    private fun readNavBarHeight(useDimenFallback: Boolean = true): Int {
        // Root insets can only be read when the context is an Activity; for any other context
        // rootInsets is null.
        val rootInsets = (context as? Activity)?.window?.decorView?.let { ViewCompat.getRootWindowInsets(it) }
        val insetHeight = rootInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
        if (insetHeight > 0) return insetHeight

        // 已拿到 insets 且不使用系统 dimen 兜底时，直接返回 0
        if (!useDimenFallback && rootInsets != null) return 0

        // Falls back to the framework's navigation_bar_height dimension; even with
        // useDimenFallback false this is reached when no root insets could be read.
        val resId = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * 当 Dialog 添加到窗口上时，设置导航栏颜色，并在背景非纯色时绘制底部色带填满安全区
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 让内容延伸到导航栏下方，并将导航栏颜色设为弹窗背景色
        hostWindow?.let { win ->
            WindowCompat.setDecorFitsSystemWindows(win, false)
            // Colour priority is the subclass's navStripColor, then the popup background if a
            // single solid colour can be extracted from it, then bg_surface.
            val colorInt = navStripColor ?: DialogNavColorUtils.extractSolidColor(popupImplView?.background)
                ?: ContextCompat.getColor(context, R.color.bg_surface)
            win.navigationBarColor = colorInt
        }

        // 若未提供纯色背景，则绘制底部色带填满安全区
        if (DialogNavColorUtils.extractSolidColor(popupImplView?.background) == null) {
            // Reached only when no solid colour can be extracted from the background; the strip
            // then paints the safe area behind the padded content.
            val colorInt = navStripColor
                ?: ContextCompat.getColor(context, R.color.bg_surface)
            // Removing any earlier strip keeps repeated attaches from stacking drawables in the
            // overlay.
            navStripDrawable?.let { overlay.remove(it) }
            BottomNavBarStripDrawable(colorInt).apply {
                // The initial height comes only from real insets, giving 0 when insets report no
                // bar; the listeners installed in onCreate update it once requestApplyInsets runs.
                stripHeight = readNavBarHeight(useDimenFallback = false)
                overlay.add(this)
                navStripDrawable = this
                // 首次布局后设置 bounds
                OneShotPreDrawListener.add(this@BaseBottomDialog) {
                    // The bounds cover the whole dialog view, measured just before its first draw.
                    setBounds(0, 0, width, height)
                    // stripHeight 已通过 insets listener 更新
                }
            }
        }

        // 触发一次 insets 计算，确保首次打开即正确
        ViewCompat.requestApplyInsets(this)
    }

    /**
     * 获取 ViewBinding 类型
     */
    @Suppress("UNCHECKED_CAST")
    private fun getBindingClass(): Class<VB> {
        // Returns the first ViewBinding class among the type arguments of this runtime class's
        // direct generic superclass; a class whose direct superclass carries no such argument ends
        // in the exception below.
        val superclass = javaClass.genericSuperclass
        if (superclass != null) {
            if (superclass is java.lang.reflect.ParameterizedType) {
                val actualTypeArguments = superclass.actualTypeArguments
                for (type in actualTypeArguments) {
                    if (type is Class<*> && ViewBinding::class.java.isAssignableFrom(type)) {
                        return type as Class<VB>
                    }
                }
            }
            // 读取超类的泛型信息，但未继续递归解析
            javaClass.superclass?.genericSuperclass
        }
        throw IllegalStateException("无法获取 ViewBinding 类型，请检查泛型参数")
    }

    /**
     * 初始化视图（可选重写）
     */
    protected open fun initView() {}

    /**
     * 初始化数据（可选重写）
     */
    protected open fun initData() {}

    /**
     * 初始化监听器（可选重写）
     */
    protected open fun initListener() {}


    /**
     * 设置弹窗宽度为屏幕宽度
     */
    protected fun setFullWidth() {
        // maxWidth is written into popupInfo, so the call has no effect while popupInfo is null.
        popupInfo?.maxWidth = context.resources.displayMetrics.widthPixels
    }

    /**
     * 设置自定义宽度
     * @param width 宽度（像素）
     */
    protected fun setPopupWidth(width: Int) {
        popupInfo?.maxWidth = width
    }

    /**
     * Toast 提示，默认短时长
     */
    protected fun showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
        ToastUtils.show(context, message, duration)
    }

    override fun show(): BasePopupView {
        // The builder is kept only for its asCustom call, which applies these settings to this
        // dialog; super.show() then displays it.
        XPopup.Builder(context)
            .isDestroyOnDismiss(false)  // 关闭后不销毁，可复用
            .dismissOnTouchOutside(true)  // 默认点击外部关闭
            .dismissOnBackPressed(true)  // 默认返回键关闭
            .moveUpToKeyboard(false)
            .asCustom(this)
        return super.show()
    }

    /**
     * dp 转 px（提供给子类使用）
     */
    protected fun dp2px(dp: Int): Int {
        val density = context.resources.displayMetrics.density
        // Rounds to the nearest pixel: 30dp at density 2.75 gives 82.5 + 0.5, truncated to 83px.
        return (dp * density + 0.5f).toInt()
    }

    /**
     * 显示弹窗（支持配置选项，提供默认值）
     *
     * 使用示例：
     * ```kotlin
     * // 使用默认配置（推荐）
     * showWith()
     *
     * // 点击外部不关闭
     * showWith(isDismissOnTouchOutside = false)
     *
     * // 自定义键盘偏移（距离键盘30dp）
     * showWith(isMoveUpToKeyboard = true, keyboardOffsetDp = 30)
     * ```
     *
     * @param isDismissOnTouchOutside 是否点击外部关闭，默认 true
     * @param isDismissOnBackPressed 是否返回键关闭，默认 true
     * @param isMoveUpToKeyboard 是否移动到键盘上方，默认 false
     * @param keyboardOffsetDp 键盘偏移量（dp），默认 0
     * @param isAutoFocusEditText 是否自动聚焦 EditText，默认 true
     */
    fun showWith(
        isDismissOnTouchOutside: Boolean = true,
        isDismissOnBackPressed: Boolean = true,
        isMoveUpToKeyboard: Boolean = false,
        keyboardOffsetDp: Int = 0,
        isAutoFocusEditText: Boolean = true
    ): BasePopupView {
        // 将 dp 转换为 px
        this.keyboardOffsetPx = dp2px(keyboardOffsetDp)

        // 当提供键盘偏移量时，禁用 XPopup 的自动键盘移动功能
        val shouldEnableKeyboard = isMoveUpToKeyboard && keyboardOffsetDp == 0

        // XPopup's own keyboard shift is enabled only when the offset is zero;
        // showWith(isMoveUpToKeyboard = true, keyboardOffsetDp = 30) turns it off and installs the
        // manual listener below instead.
        val xPopupBuilder = XPopup.Builder(context)
            .isDestroyOnDismiss(false)  // 关闭后不销毁，可复用
            .dismissOnTouchOutside(isDismissOnTouchOutside)
            .dismissOnBackPressed(isDismissOnBackPressed)
            .moveUpToKeyboard(shouldEnableKeyboard)
            .autoFocusEditText(isAutoFocusEditText)

        xPopupBuilder.asCustom(this)

        // 如果需要自定义偏移，设置键盘监听
        if (isMoveUpToKeyboard && keyboardOffsetDp != 0) {
            // Installed after asCustom and before super.show(); onDismiss removes it again.
            setupKeyboardListener()
        }

        return super.show()
    }

    /**
     * 键盘监听器
     */
    private var keyboardListener: android.view.ViewTreeObserver.OnGlobalLayoutListener? = null
    private var isKeyboardShowing = false
    private var keyboardOffsetPx = 0

    /**
     * 设置键盘监听器
     */
    private fun setupKeyboardListener() {
        keyboardListener = android.view.ViewTreeObserver.OnGlobalLayoutListener {
            val rect = android.graphics.Rect()
            rootView.getWindowVisibleDisplayFrame(rect)
            val screenHeight = rootView.rootView.height
            // The keyboard height is the part of the root view's height below the visible display
            // frame.
            val keyboardHeight = screenHeight - rect.bottom

            // A gap above 15% of the height counts as a keyboard, which ignores small bars: on a
            // 2400px root a 900px gap exceeds 360px and counts as shown.
            val isKeyboardVisible = keyboardHeight > screenHeight * 0.15

            // The flag makes each show or hide act once, since global layout callbacks fire many
            // times.
            if (isKeyboardVisible && !isKeyboardShowing) {
                // 键盘弹出
                isKeyboardShowing = true
                // Lifts the popup by keyboard height plus the dp offset: 900px plus 90px (30dp at
                // density 3) gives a translationY of -990.
                val offset = keyboardHeight + keyboardOffsetPx
                popupImplView?.translationY = -offset.toFloat()
            } else if (!isKeyboardVisible && isKeyboardShowing) {
                // 键盘收起
                isKeyboardShowing = false
                popupImplView?.translationY = 0f
            }
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
    }

    /**
     * 重写 onDismiss 以清理键盘监听器
     */
    override fun onDismiss() {
        super.onDismiss()
        keyboardListener?.let {
            // Clearing the field means a later dismiss does not try to remove the same listener
            // again.
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
            keyboardListener = null
        }
    }

    /**
     * 显示弹窗（使用 Builder 模式，更灵活）
     *
     * 使用示例：
     * ```kotlin
     * showWithBuilder {
     *     dismissOnTouchOutside(false)
     *     offsetX(20)
     * }
     * ```
     */
    fun showWithBuilder(builder: XPopup.Builder.() -> Unit): BasePopupView {
        val xPopupBuilder = XPopup.Builder(context)
            .isDestroyOnDismiss(false)  // 关闭后不销毁，可复用
            .moveUpToKeyboard(false)    // 禁用自动键盘移动，手动控制
        // The caller's block runs after the defaults, so it can override isDestroyOnDismiss or
        // moveUpToKeyboard.
        builder(xPopupBuilder)
        xPopupBuilder.asCustom(this)
        return super.show()
    }
}

/**
 * 在 Activity 中通过 context 快速显示底部弹窗的扩展函数
 *
 * 使用示例：
 * ```kotlin
 * // 最基础的用法
 * this.showBottomDialog<DialogHelpBinding>(
 *     layoutId = R.layout.dialog_help,
 *     isDismissOnTouchOutside = true
 * ) {
 *     // initView 中的逻辑
 *     binding.closeButton.setOnClickListener { dismiss() }
 * }
 *
 * // 访问外部变量（通过闭包捕获）
 * var myData = "Hello"
 * this.showBottomDialog<DialogBinding>(
 *     layoutId = R.layout.dialog_layout
 * ) {
 *     binding.textView.text = myData
 * }
 * ```
 *
 * @param layoutId 布局文件 ID。
 * @param isDismissOnTouchOutside 当用户点击弹窗区域外部时，是否自动关闭弹窗。默认为 true。
 * @param init 初始化逻辑。这是一个 lambda 表达式，它会在弹窗创建后通过 `initView()` 被调用。
 *             在 `init` 块中，你可以：
 *             - 直接访问 `binding` 对象来操作 UI。
 *             - 访问在调用此扩展函数之外作用域中捕获的任何变量。
 *             - 调用 `dismiss()` 来关闭弹窗。
 */
public inline fun <reified VB : ViewBinding> Context.showBottomDialog(
    layoutId: Int,
    isDismissOnTouchOutside: Boolean = true,
    crossinline init: BaseBottomDialog<VB>.() -> Unit
) {
    val base = this
    // VB is reified, so the anonymous subclass's generic superclass carries the concrete binding
    // class that getBindingClass looks up.
    val dialog = object : BaseBottomDialog<VB>(base, layoutId) {
        override fun initView() {
            // The caller's init block becomes the initView hook, so it runs inside onCreate after
            // the insets listener is set.
            this.init()
        }
    }
    // Only the outside-touch option is forwarded; every other showWith setting keeps its default.
    dialog.showWith(isDismissOnTouchOutside = isDismissOnTouchOutside)
}
