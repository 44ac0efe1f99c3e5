/*
 * Shows a full-screen overlay window through WindowManager that holds either a product list or a
 * text message, and animates it in and out with a scale and fade. show inflates the layout, picks
 * list or message mode, builds the overlay layout params, adds the view, and after 100 ms starts
 * the entry animation and sizes the message area. hide runs from the cancel button, from an
 * outside touch or from a product tap; it animates out, removes the view once the fade ends, and
 * fires onWindowClosed. All view fields are set by show, so updateMessage does nothing before show
 * runs, and hide then only fires onWindowClosed.
 */
package gpt.edu.vellavio.vellavio.circle

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.florent37.viewanimator.ViewAnimator

import gpt.edu.vellavio.vellavio.circle.adapter.ProductAdapter
import gpt.edu.vellavio.vellavio.circle.utils.AppClick
import gpt.edu.vellavio.vellavio.circle.utils.LanguageHelper
import gpt.edu.vellavio.vellavio.network.ProductInfo
import gpt.edu.vellavio.vellavio.network.StreamResponse

class ProductWindow(context: Context) {
    /**
     * Inflation, resource lookups and the WindowManager lookup all go through this themed,
     * language-adjusted context rather than the one passed in.
     */
    private val context = LanguageHelper.applyLanguageFromPreference(ContextThemeWrapper(context, R.style.Theme_ProductWindow))
    private var windowManager: WindowManager? = null
    private var windowParams: WindowManager.LayoutParams? = null
    private var windowView: View? = null
    private var recyclerView: RecyclerView? = null
    private var messageTv: TextView? = null
    private var messageScrollView: ScrollView? = null
    /**
     * Invoked by hide straight away, before the 300 ms fade ends and before the view is removed.
     */
    var onWindowClosed: (() -> Unit)? = null
    /**
     * Invoked before hide, so a listener runs while the window is still on screen.
     */
    var onProductClick: (() -> Unit)? = null
    
    /**
     * A null list is shown as an empty adapter; any product tap closes the window.
     */
    private fun setupRecyclerView(productList: List<ProductInfo>?) {
        val products = productList ?: emptyList()
        val adapter = ProductAdapter(products)
        adapter.onProductClickListener = {
            // 处理商品点击事件，比如关闭窗口
            onProductClick?.invoke()
            hide()
        }

        recyclerView?.adapter = adapter

        // 设置RecyclerView高度为3个item的高度加间距
        if (products.size >= 5) {  // 只有当数据达到5个时才需要设置固定高度
            // Runs after the view is attached and laid out. With fewer than 5 products, the height
            // from the layout is kept.
            recyclerView?.post {
                val itemHeight = (175 * context.resources.displayMetrics.density).toInt() // 单个item的高度
                val spacing = (20 * context.resources.displayMetrics.density).toInt() // 间距
                // Each dp value is rounded to pixels first; at density 2.0 this gives 350 px per
                // item and 40 px spacing, so 3 × 350 + 40 = 1090 px.
                val totalHeight = (3 * itemHeight) + spacing

                recyclerView?.layoutParams?.let { params ->
                    params.height = totalHeight
                    recyclerView?.layoutParams = params
                }
            }
        }
    }

    /**
     * Gives the message ScrollView the text's full height, capped at 15 lines of 20dp plus 14dp
     * top and bottom. At density 3.0 the cap is 60 × 15 + 42 × 2 = 984 px, so a text 600 px tall
     * gets 600 and a text 1500 px tall gets 984 and scrolls.
     */
    private fun updateScrollViewHeight() {
        messageTv?.post {
            // 最大高度为 15 行（每行 20dp）加上下各 14dp
            val maxHeight = (20 * context.resources.displayMetrics.density).toInt() * 15
            val textHeight = (14 * context.resources.displayMetrics.density).toInt() * 2
            val height = maxHeight + textHeight

            // The width is exact and the height is unbounded, so measuredHeight is the wrapped
            // text's full height. It is posted so the ScrollView has a real width; before layout
            // that width is 0.
            messageTv?.measure(
                View.MeasureSpec.makeMeasureSpec(messageScrollView?.width ?: 0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            val contentHeight = messageTv?.measuredHeight ?: 0

            messageScrollView?.layoutParams?.let { params ->
                params.height = if (contentHeight > height) height else contentHeight
                messageScrollView?.layoutParams = params
            }
        }
    }

    fun hide() {
        val frameLayout = windowView?.findViewById<FrameLayout>(R.id.frameLayout)

        // 缩小动画（从大到小）
        frameLayout?.let {
            ViewAnimator.animate(it)
                .scaleX(1f, 0.00f)
                .scaleY(1f, 0.00f)
                .duration(300)
                .start()
        }

        // 渐出动画（从不透明到透明）
        val view = windowView
        // The view is kept in a local value because windowView is cleared below, before the end
        // action runs.
        view?.animate()
            ?.alpha(0f)
            ?.setDuration(300)
            ?.withEndAction {
                view.visibility = View.INVISIBLE
                windowManager?.removeView(view)
            }
            ?.start()
        // Cleared now, so a second hide during the fade finds no view and starts no second
        // removal, but it still fires onWindowClosed.
        windowView = null
        onWindowClosed?.invoke()
    }

    /**
     * productList is only read in product mode; message is set as the text in both modes.
     */
    fun show(
        productList: StreamResponse, isShowMessage: Boolean = false, message: String=""
    ) {
        // 获取 WindowManager 服务
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 填充自定义布局
        windowView = LayoutInflater.from(context).inflate(R.layout.activity_product_window, null)

        // 初始化 RecyclerView
        recyclerView = windowView?.findViewById(R.id.recyclerView)
        messageTv = windowView?.findViewById(R.id.messageTv)

        messageScrollView = windowView?.findViewById(R.id.messageScrollView)

        if (isShowMessage) {
            recyclerView?.visibility = View.GONE
            messageTv?.visibility = View.VISIBLE
        }else {
            recyclerView?.visibility = View.VISIBLE
            messageTv?.visibility = View.GONE
        }

        val cancelButton = windowView?.findViewById<View>(R.id.cancelButton)
        cancelButton?.let {
            it.AppClick {
                hide()
            }
        }

        // Hides the status and navigation bars on API 30 and up; older versions use the immersive
        // full-screen flags instead.
        windowView?.let { view ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                view.windowInsetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // 设置行为
                view.windowInsetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                // 低版本使用沉浸式全屏
                view.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                        )
            }
        }

        // 创建 LayoutParams 实例
        windowParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,  // 宽度为全屏
            WindowManager.LayoutParams.MATCH_PARENT,  // 高度为全屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // This overlay type needs the draw-over-other-apps permission, otherwise addView
                // below throws.
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            },
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN // 允许布局到屏幕边缘
                    or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS // 可以在没有边界限制的地方布局
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN,
            PixelFormat.TRANSLUCENT
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowParams?.layoutInDisplayCutoutMode = // 允许在刘海区域布局
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            windowParams?.setFitInsetsTypes(0) // 不适应系统的内边距
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // Android 12 (API 31) 及以上
            // For example, 30dp at density 2.75 is 82.5 and truncates to 82 px of blur behind the
            // window.
            val radius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                30f, // 30dp 的模糊半径
                context.resources.displayMetrics
            ).toInt()
            windowParams?.let { it.flags = it.flags or WindowManager.LayoutParams.FLAG_BLUR_BEHIND }
            windowParams?.setBlurBehindRadius(radius)
        }
        // With MATCH_PARENT on both sides, gravity only pins the origin to the top-left corner.
        windowParams?.gravity = Gravity.TOP or Gravity.LEFT
        // FLAG_NOT_TOUCH_MODAL together with FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE here
        // for touches outside the window, which closes it. Any other event returns false so child
        // views still handle it.
        windowView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                hide()
                true
            } else {
                false
            }
        }

        // In message mode no adapter is set and the list stays hidden.
        if (!isShowMessage) {
            setupRecyclerView(productList.getProductList())
        }
        messageTv?.text = message

        // 初始化透明度
        windowView?.alpha = 0f

        // 缩放操作
        val frameLayout = windowView?.findViewById<FrameLayout>(R.id.frameLayout)
        frameLayout?.scaleX = 0f
        frameLayout?.scaleY = 0f

        // 将布局添加到窗口
        windowManager?.addView(windowView, windowParams)

        // 延迟执行动画，确保窗口已经添加
        windowView?.postDelayed({
            // 放大动画（从小到大）
            frameLayout?.let {
                // Scales to 1.1 and then back to 1 for a small overshoot, over 300 ms, in step
                // with the fade.
                ViewAnimator.animate(it)
                    .scaleX(0f, 1.1f,1f)
                    .scaleY(0f, 1.1f,1f)
                    .duration(300)
                    .start()
            }

            // 渐入动画（从透明到不透明）
            windowView?.animate()
                ?.alpha(1f)
                ?.setDuration(300)
                ?.start()

            // 动态设置 ScrollView 高度
            updateScrollViewHeight()
        }, 100)
    }
    
    /**
     * Replaces the text and re-measures, so the ScrollView grows or shrinks with the new text up
     * to the 15-line cap; it has no effect before show has set messageTv.
     */
    fun updateMessage(message: String) {
        messageTv?.text = message
        updateScrollViewHeight()
    }
}
