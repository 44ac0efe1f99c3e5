/*
 * Shows a small floating strip of model icons beside an anchor view and reports which model the
 * user picks. init supplies the model list and the current key. showAsDropDown builds a
 * ModelIconAdapter over every model except the current one and opens a wrap-content popup off
 * screen. After layout, it moves the popup beside the anchor, on the side facing the screen
 * center, and animates it in. Picking a model stores its key, calls onModelSelectedListener and
 * starts dismiss, whose end action clears popupWindow. toggle uses isShowing() to choose between
 * the two.
 */
package gpt.edu.vellavio.cn.window

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.ModelIconAdapter
import gpt.edu.vellavio.cn.model.response.ChatModel
import gpt.edu.vellavio.cn.utils.LocaleHelper

class ModelSwitchWindow(private val context: Context) {

    private var popupWindow: PopupWindow? = null
    /**
     * Filled by init; without an init call, the strip shows no icons.
     */
    private var allModels: List<ChatModel> = emptyList()
    private var currentModelKey: String = ""
    private var adapter: ModelIconAdapter? = null


    var onModelSelectedListener: ((ChatModel) -> Unit)? = null
    /**
     * Stops dismiss from running twice during its 200ms exit animation.
     */
    private var isDismissing = false

    fun init(modelList: List<ChatModel>, currentModel: String) {
        this.allModels = modelList
        this.currentModelKey = currentModel
    }

    /**
     * 使用 PopupWindow 展示浮动面板
     * @param anchor 锚定视图，popup 垂直居中显示在其左侧或右侧
     */
    fun showAsDropDown(anchor: View) {
        // During the exit animation popupWindow is still set and showing, so this also blocks
        // reopening until dismiss finishes.
        if (isShowing()) return
        isDismissing = false

        val popupView = LayoutInflater.from(context).inflate(R.layout.layout_model_switch_panel, null)
        val recyclerView = popupView.findViewById<RecyclerView>(R.id.rvModelIcons)

        // The current model is left out, so the strip lists only alternatives. Because selection
        // updates currentModelKey, the next opening hides the newly chosen model instead.
        val filtered = allModels.filter { it.key != currentModelKey }
        adapter = ModelIconAdapter(filtered.toMutableList()).apply {
            selectedModel = currentModelKey
            // This is the adapter's own listener; the window's public listener is reached through
            // this@ModelSwitchWindow.
            onModelSelectedListener = { model ->
                currentModelKey = model.key
                this@ModelSwitchWindow.onModelSelectedListener?.invoke(model)
                dismiss()
            }
        }

        // When LocaleHelper.isUyghur() is true, the arrow sits at the right edge unrotated;
        // otherwise it sits at the start edge, turned 180 degrees.
        if (LocaleHelper.isUyghur()) {
            val rightView = popupView.findViewById<ImageView>(R.id.selectModelOpenMore)
            val params: FrameLayout.LayoutParams =
                rightView.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            rightView.rotation = 0f
            rightView.layoutParams = params

        } else {
            val leftView = popupView.findViewById<ImageView>(R.id.selectModelOpenMore)
            val params: FrameLayout.LayoutParams =
                leftView.layoutParams as FrameLayout.LayoutParams
            params.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            leftView.rotation = 180f
            leftView.layoutParams = params
        }

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
        popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
            // 关闭系统动画，使用自定义动画
            animationStyle = 0
        }

        // 先显示在屏幕外，待布局完成后按测得的尺寸重新定位
        popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, -9999, -9999)

        // Reads the sizes measured while the window sat off screen, then moves the popup beside
        // the anchor.
        popupView.post {
            val contentWidth = popupView.width
            val contentHeight = popupView.height

            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            val anchorCenterX = location[0] + anchor.width / 2
            val anchorCenterY = location[1] + anchor.height / 2

            val distanceX: Int
            val pivotX: Float
            val windowDisplayWidth = context.resources.displayMetrics.widthPixels
            // On the right half of the screen, the popup's right edge meets the anchor's left edge
            // and it grows out from its right side; otherwise its left edge meets the anchor's
            // right edge. Example: display 1080, anchor at x 900 with width 100 (center 950),
            // content 300 wide gives distanceX 600 and pivotX 300.
            if (anchorCenterX > windowDisplayWidth / 2) {
                distanceX = location[0] - contentWidth
                pivotX = contentWidth.toFloat()
            } else {
                distanceX = location[0] + anchor.width
                pivotX = 0f
            }
            // Centers the popup vertically on the anchor's middle.
            val distanceY = anchorCenterY - contentHeight / 2
            popupWindow?.update(distanceX, distanceY, contentWidth, contentHeight)

            popupView.pivotX = pivotX
            popupView.pivotY = contentHeight / 2f

            // Only scaleX is animated, so the panel stretches sideways out of the pivot edge while
            // it fades in.
            popupView.apply {
                alpha = 0f
                scaleX = 0.5f
            }
            popupView.animate()
                .scaleX(1f)
                .alpha(1f)
                .setDuration(280)
                .setInterpolator(OvershootInterpolator(0.8f))
                .start()
        }


    }

    /**
     * Shrinks sideways toward the same pivot while fading. The window and popupWindow are cleared
     * only in the end action, so isShowing() stays true until then.
     */
    fun dismiss() {
        val window = popupWindow ?: return
        if (isDismissing) return
        isDismissing = true

        window.contentView.animate()
            .scaleX(0.5f)
            .alpha(0f)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .withEndAction {
                window.dismiss()
                popupWindow = null
                isDismissing = false
            }
            .start()
    }

    fun isShowing(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    /**
     * 切换显示/隐藏状态
     */
    fun toggle(anchor: View) {
        if (isShowing()) {
            dismiss()
        } else {
            showAsDropDown(anchor)
        }
    }

    /**
     * 更新当前选中的模型
     */
    fun updateSelected(modelKey: String) {
        // Only the stored key changes. An open strip keeps its items, and the new key takes effect
        // the next time showAsDropDown builds the adapter.
        currentModelKey = modelKey
    }
}
