/*
 * Shows one image from a URL in a full-screen dialog. The fullscreen style plus MATCH_PARENT width
 * and height make it cover the screen, initView loads imageUrl into ivPreview through ImgUtils,
 * and either the close icon or a tap on the image dismisses it.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.ViewGroup
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogImagePreviewBinding
import gpt.edu.vellavio.cn.utils.ImgUtils

/**
 * 图片预览弹窗
 */
class ImagePreviewDialog(
    context: Context,
    private val imageUrl: String
) : BaseDialog<DialogImagePreviewBinding>(
    context,
    R.layout.dialog_image_preview,
    DialogImagePreviewBinding::class.java,
    R.style.Theme_VellavioAi_Dialog_Fullscreen
) {

    /**
     * Used together with the fullscreen style passed to BaseDialog, so the window fills the screen
     * in both directions.
     */
    override val dialogWidth: Int = ViewGroup.LayoutParams.MATCH_PARENT

    override val dialogHeight: Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun initView() {
        // 加载图片
        ImgUtils.img(binding.ivPreview, imageUrl)
    }

    override fun initListener() {
        // 关闭按钮
        binding.ivClose.setOnClickListener {
            dismiss()
        }

        // 点击图片也可以关闭
        binding.ivPreview.setOnClickListener {
            dismiss()
        }
    }

    companion object {
        /**
         * 显示图片预览弹窗
         * @param context Context
         * @param imageUrl 图片URL
         */
        fun show(context: Context, imageUrl: String): ImagePreviewDialog {
            // The dialog is created, shown and returned, so the caller can dismiss it later.
            val dialog = ImagePreviewDialog(context, imageUrl)
            dialog.show()
            return dialog
        }
    }
}
