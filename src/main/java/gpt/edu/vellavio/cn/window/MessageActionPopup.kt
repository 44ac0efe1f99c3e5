/*
 * Shows a full-screen popup that holds one message's action panel, places the panel next to the
 * touch point, and sends each button press to OnActionListener. show inflates the layout and wires
 * the buttons through setupClickListeners. It then opens the window at (0,0) and moves only the
 * inner card with translationX/Y. The vertical part is computed after layout, because it needs the
 * card's height. dismiss plays an exit animation and tears the window down only in its end action.
 * isDismissing is shared by both methods, so a show or a second dismiss during that animation is
 * ignored.
 */
package gpt.edu.vellavio.cn.window

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow

import androidx.cardview.widget.CardView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

class MessageActionPopup(private val context: Context) {

    /**
     * Callbacks for the seven buttons, each receiving the MessageItem given to show. onSelectText
     * and onDelete fire after the window has closed; the others fire before the exit animation
     * starts.
     */
    interface OnActionListener {
        fun onCopy(message: MessageItem)
        fun onSelectText(message: MessageItem)
        fun onRegenerate(message: MessageItem)
        fun onLike(message: MessageItem)
        fun onDislike(message: MessageItem)
        fun onDelete(message: MessageItem)
        fun onShare(message: MessageItem)
    }

    private var popupWindow: PopupWindow? = null
    private var currentMessageItem: MessageItem? = null
    /**
     * True from the start of the exit animation until its end action runs; while set, both show
     * and further dismiss calls return early.
     */
    private var isDismissing = false

    var onActionListener: OnActionListener? = null

    /**
     * 显示全屏操作面板
     *
     * @param anchor   用于获取 window token；只要是任意一个已 attach 到窗口的 View 即可。
     * @param messageItem 当前操作的消息
     * @param x        触摸 X 坐标——用于决定面板的水平位置
     * @param y        触摸 Y 坐标——用于决定面板在触摸点的上方或下方
     */
    fun show(
        anchor: View,
        messageItem: MessageItem,
        x: Int,
        y: Int
    ) {
        // Refuses to open while a window is visible or still animating out, so at most one
        // popupWindow exists at a time.
        if (isShowing() || isDismissing) return
        isDismissing = false

        currentMessageItem = messageItem

        val popupView = LayoutInflater.from(context).inflate(R.layout.layout_message_action_popup, null)
        val panelContent = popupView.findViewById<CardView>(R.id.actionPanelContent)

        // --- 配置按钮点击事件 ---
        setupClickListeners(popupView, messageItem)

        // --- 点击外部关闭 ---
        val root = popupView.findViewById<View>(R.id.popupRoot)
        // The root is laid out LTR when LocaleHelper.isUyghur() is true and RTL otherwise.
        if (LocaleHelper.isUyghur()) {
            root.layoutDirection = View.LAYOUT_DIRECTION_LTR
        } else {
            root.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
        // The root fills the screen, so a tap anywhere outside the card dismisses. The card's
        // empty listener below consumes taps on the card itself, so they never reach this one.
        root.setOnClickListener { dismiss() }
        panelContent.setOnClickListener { /* 消费点击，阻止穿透 */ }

        // --- 创建全屏 PopupWindow ---
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        ).apply {
            isOutsideTouchable = true
            isFocusable = true
            animationStyle = 0
        }

        // 显示在屏幕左上角 (0,0)，之后通过 translationX/Y 控制面板位置
        popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)

        // --- 计算面板位置 ---
        val metrics = context.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels
        // Pixel conversions round to nearest: at density 3, 200dp becomes 600px and 16dp becomes
        // 48px.
        val panelWidth = (200 * metrics.density + 0.5f).toInt()   // 200dp
        val padding = (16 * metrics.density + 0.5f).toInt()         // 16dp 边距
        val statusBarHeight = getIdForStatusBarHeight()          // 状态栏高度
        val adjTouchY = y - statusBarHeight                       // 抵消窗口偏移后的触摸 Y

        // X 方向：以屏幕中点为基准，让面板中心对齐触摸点，并保留左右边距
        val panelOffset = (screenWidth - panelWidth) / 2f - padding
        // translationX is measured from the centered position, so touch x minus half the screen
        // puts the card's center under the touch, clamped to keep padding from each edge. Example:
        // screen 1080, panel 600, padding 48 gives panelOffset 192; a touch at x 100 gives -440,
        // which is clamped to -192, leaving the card 48px from the left edge.
        panelContent.translationX = (x - screenWidth / 2f).coerceIn(-panelOffset, panelOffset)

        // Y 方向需要面板高度，等布局完成后再计算
        panelContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires on every layout pass; removing the listener first makes
                // positioning and the entrance animation run only once.
                panelContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val panelHeight = panelContent.height
                val halfScreenHeight = screenHeight / 2f
                val gap = (8 * metrics.density + 0.5f).toInt()     // 8dp 间距
                // The largest shift in either direction that keeps the whole card on screen from
                // its centered resting place.
                val palaceOffset = (screenHeight - panelHeight) / 2f
                val bottomSpace = screenHeight - adjTouchY - panelHeight

                // 使用 translationY（以屏幕中点为基准）直接控制面板垂直位置
                val verticalOffset = when {
                    adjTouchY - panelHeight > 0 ->
                        // 放上方：面板底部到触摸点上方 gap
                        (adjTouchY - gap - panelHeight / 2f) - halfScreenHeight

                    bottomSpace <= 0 -> 0f

                    else ->
                        // 放下方：面板顶部到触摸点下方 gap
                        (adjTouchY + gap + panelHeight / 2f) - halfScreenHeight
                }

                // clamp translationY，确保面板不会超出屏幕
                panelContent.translationY = verticalOffset.coerceIn(-palaceOffset, palaceOffset)

                // --- 面板进入动画：优雅灵动 ---
                panelContent.scaleX = 0.8f
                // The card starts small and transparent so the animation grows it in; the
                // overshoot carries the scale slightly past 1 before it settles.
                panelContent.scaleY = 0.8f
                panelContent.alpha = 0f
                panelContent.animate()
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .alpha(1.0f)
                    .setDuration(250)
                    .setInterpolator(OvershootInterpolator(0.8f))
                    .start()
            }
        })
    }

    /**
     * Each listener captures the messageItem argument, so callbacks receive the item passed to
     * show. Select text and delete hand their callback to dismiss, so it runs after the window
     * closes; the other buttons notify the listener at once and then start dismissing.
     */
    private fun setupClickListeners(popupView: View, messageItem: MessageItem) {
        popupView.findViewById<View>(R.id.actionCopy).setOnClickListener {
            copyToClipboard(messageItem.content)
            onActionListener?.onCopy(messageItem)
            dismiss()
        }

        popupView.findViewById<View>(R.id.actionSelectText).setOnClickListener {
            dismiss { onActionListener?.onSelectText(messageItem) }
        }

        popupView.findViewById<View>(R.id.actionRegenerate).setOnClickListener {
            onActionListener?.onRegenerate(messageItem)
            dismiss()
        }

        popupView.findViewById<View>(R.id.actionLike).setOnClickListener {
            onActionListener?.onLike(messageItem)
            dismiss()
        }

        popupView.findViewById<View>(R.id.actionDislike).setOnClickListener {
            onActionListener?.onDislike(messageItem)
            dismiss()
        }

        popupView.findViewById<View>(R.id.actionDelete).setOnClickListener {
            dismiss { onActionListener?.onDelete(messageItem) }
        }

        popupView.findViewById<View>(R.id.actionShare).setOnClickListener {
            shareContent(messageItem.content)
            onActionListener?.onShare(messageItem)
            dismiss()
        }
    }

    private fun copyToClipboard(content: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label is only clip metadata; the copied text is the message content, and a
        // confirmation toast follows.
        val clip = ClipData.newPlainText("AI Response", content)
        clipboard.setPrimaryClip(clip)
        ToastUtils.show(context.getString(R.string.toast_copied))
    }

    private fun shareContent(content: String) {
        val shareIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, content)
        }
        // Opens the system chooser, with no title, for apps that accept plain text.
        context.startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Animates the card out over 180ms and does all cleanup in the end action, so the window,
     * popupWindow, isDismissing and currentMessageItem change only after the animation. Does
     * nothing when no window exists or an exit is already running; in that second case, the
     * afterDismiss passed here is dropped.
     */
    fun dismiss(afterDismiss: (() -> Unit)? = null) {
        val window = popupWindow ?: return
        if (isDismissing) return
        isDismissing = true
        val panelContent = window.contentView.findViewById<CardView>(R.id.actionPanelContent)
        panelContent.animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .alpha(0f)
            .setDuration(180)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .withEndAction {
                // 重置位移
                panelContent.translationX = 0f
                panelContent.translationY = 0f
                window.isFocusable = false
                window.update()
                window.dismiss()
                popupWindow = null
                isDismissing = false
                currentMessageItem = null
                // Runs last, after popupWindow is null and isDismissing is false, so the callback
                // may call show again.
                afterDismiss?.invoke()
            }
            .start()
    }

    private fun getIdForStatusBarHeight(): Int {
        // Looks up the platform status bar dimension by name. If it is not found, the height is 0
        // and the touch Y is used unshifted.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }
    fun isShowing(): Boolean = popupWindow?.isShowing ?: false
}
