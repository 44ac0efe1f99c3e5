/*
 * Shows a full-screen PopupWindow with a two-column grid of ChatModel entries, where the panel
 * slides down and fades in. init must run first, because it creates the adapter and its selection
 * callback; without it the grid is empty. Picking a model forwards it to onModelSelectedListener
 * and then closes the window. Closing is animated, and the real dismiss happens only when the exit
 * animation ends. popupWindow and isDismissing guard against showing twice or starting a second
 * exit animation.
 */
package gpt.edu.vellavio.cn.window

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.PopupWindow

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.ModelSelectorAdapter
import gpt.edu.vellavio.cn.model.response.ChatModel

/**
 * AI模型选择弹窗
 * 两列网格结构，带位移和透明度动画
 */
class AiModelWindow(private val context: Context) {

    private var popupWindow: PopupWindow? = null
    private var adapter: ModelSelectorAdapter? = null
    var onModelSelectedListener: ((ChatModel) -> Unit)? = null
    /**
     * True from the start of the exit animation until its end action runs.
     */
    private var isDismissing: Boolean = false

    /**
     * The list is copied, so later changes to the caller's list do not reach the adapter.
     */
    fun init(modelList: List<ChatModel>, key: String) {
        adapter = ModelSelectorAdapter(modelList.toMutableList())
        adapter?.onModelSelectedListener = { model ->
            onModelSelectedListener?.invoke(model)
            dismiss()
        }
        // 设置初始选中项
        adapter?.selectedModel = key
    }

    /**
     * During an exit animation the window still reports showing, so a call made then returns here.
     */
    fun showAsDropDown(anchor: View) {
        // 防止重复显示
        if (isShowing()) return
        
        // 重置状态
        isDismissing = false

        // Inflated with a null parent because PopupWindow supplies the container; a new view is
        // made on every show.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_model_selector_panel, null)

        val rvModelList: RecyclerView = view.findViewById(R.id.rvModelList)
        val modelPanel: View = view.findViewById(R.id.modelPanelContent)

        // 设置两列网格
        rvModelList.layoutManager = GridLayoutManager(context, 2)
        rvModelList.adapter = adapter

        // 创建全屏覆盖的PopupWindow
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            true
        ).apply {
            // A background drawable is set so the window handles touches and focus as intended,
            // and it is fully transparent.
            setBackgroundDrawable(ColorDrawable(0x00000000))
            isOutsideTouchable = false
            isFocusable = true
            animationStyle = 0 // 我们手动控制动画
        }
        
        // 点击空白区域关闭弹窗
        view.setOnClickListener {
            dismiss()
        }

        // 显示弹窗
        popupWindow?.showAsDropDown(anchor, 0, 0, Gravity.TOP)

        // 入场动画：面板从上往下展开 + 透明度渐变
        modelPanel.apply {
            // Start state 100 px above and invisible. OvershootInterpolator lets the panel pass 0
            // slightly before settling.
            alpha = 0f
            translationY = -100f
        }

        modelPanel.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(280)
            .setInterpolator(OvershootInterpolator(0.8f))
            .start()
    }

    fun dismiss() {
        // A window that was never shown, or has already finished closing, has nothing to animate.
        val window = popupWindow ?: return
        // 防止重复关闭动画
        if (isDismissing) return
        isDismissing = true

        val modelPanel = window.contentView.findViewById<View>(R.id.modelPanelContent)

        // 出场动画：面板向上收起 + 透明度渐变
        modelPanel.animate()
            .translationY(-60f)
            .alpha(0f)
            .setDuration(220)
            .setInterpolator(DecelerateInterpolator(1.5f))
            .withEndAction {
                // popupWindow is cleared only here, so isShowing stays true for the 220 ms of the
                // exit animation.
                window.dismiss()
                popupWindow = null
                isDismissing = false
            }
            .start()
    }

    fun isShowing(): Boolean {
        return popupWindow?.isShowing == true
    }

    /**
     * A toggle during the exit animation calls dismiss, which returns at once because of
     * isDismissing.
     */
    fun toggle(anchor: View) {
        if (isShowing()) dismiss() else showAsDropDown(anchor)
    }

    /**
     * Changes only the adapter's selected key; nothing here refreshes the list.
     */
    fun updateSelected(modelKey: String) {
        adapter?.selectedModel = modelKey
    }
}
