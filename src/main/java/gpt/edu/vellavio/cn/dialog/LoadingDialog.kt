/*
 * Keeps at most one centered loading dialog through the companion's show and dismiss, with
 * optional text that replaces the layout's label. The companion stores the last shown dialog in
 * instance. show returns that dialog while it is still showing and its Activity is alive;
 * otherwise it drops it, then builds and shows a new one. dismiss hides the stored dialog if it is
 * showing and always clears instance.
 */
package gpt.edu.vellavio.cn.dialog

import android.app.Activity
import android.content.Context
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogLoadingBinding

/**
 * 居中 Loading 弹框
 *
 * 使用：
 *   LoadingDialog.show(context)            // 默认文案
 *   LoadingDialog.show(context, "正在保存...")   // 自定义文案
 *   LoadingDialog.dismiss()
 */
class LoadingDialog(
    context: Context,
    private val loadingText: String? = null
) : BaseDialog<DialogLoadingBinding>(
    context,
    R.layout.dialog_loading,
    DialogLoadingBinding::class.java
) {

    override var cancelOnTouchOutside = false
    override val cancelable = true

    override fun initView() {
        // A null text leaves the layout's own label as it is.
        if (loadingText != null) binding.tvLoadingText.text = loadingText
    }


    companion object {

        private var instance: LoadingDialog? = null

        /** 显示 loading（默认不可点击外部关闭） */
        fun show(context: Context, text: String? = null): LoadingDialog {
            // 已存在则复用，避免叠层；若持有上下文 Activity 已销毁，需要丢弃重建
            instance?.let {
                if (it.isShowing && !isHostDead(it)) return it
                // Reached when the stored dialog is hidden or its Activity is finishing or
                // destroyed. The old reference is dropped, so the new dialog takes its place.
                instance = null
            }

            return LoadingDialog(context, text).apply {
                show()
                instance = this
            }
        }

        /** 隐藏 loading */
        fun dismiss() {
            instance?.let {
                try {
                    // Because the exception is swallowed, dismiss can be called at any time
                    // without failing.
                    if (it.isShowing) it.dismiss()
                } catch (e: IllegalArgumentException) {
                    // Activity 已销毁
                }
            }
            instance = null
        }

        /** 持有 Dialog 的 Activity 是否已不存在 */
        private fun isHostDead(dialog: LoadingDialog): Boolean {
            val ctx = dialog.context
            // A context that is not an Activity counts as alive, so such a dialog is reused while
            // it is showing.
            val activity = if (ctx is Activity) ctx else null
            return activity?.let { it.isFinishing || it.isDestroyed } ?: false
        }
    }
}
