/*
 * Centered confirmation dialog that shows a message with cancel and confirm buttons. initView
 * fills the message, sets the width to 78% of the screen and recolors the confirm button only when
 * a color is given; initListener makes each button run its optional callback and then dismiss.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogConfirmCenterBinding

/**
 * 居中确认弹窗
 * @param context 上下文
 * @param message 提示信息
 * @param onCancel 取消回调（可选）
 * @param confirmColor 确认按钮背景色（可选，不传则用默认样式）
 * @param onConfirm 确认回调
 */
class ConfirmCenterDialog(
    context: Context,
    private val message: String,
    private val onCancel: (() -> Unit)? = null,
    private val confirmColor: Int? = null,
    private val onConfirm: (() -> Unit)? = null
) : BaseDialog<DialogConfirmCenterBinding>(
    context,
    R.layout.dialog_confirm_center,
    DialogConfirmCenterBinding::class.java
) {
    /**
     * A full width is declared here, but initView also calls setWidthPercent(0.78f) to set the
     * width to 78% of the screen.
     */
    override val dialogWidth: Int
        get() = ViewGroup.LayoutParams.MATCH_PARENT
    override val dialogGravity: Int
        get() = Gravity.CENTER

    override fun initView() {
        super.initView()
        binding.tvMessage.text = message
        // 设置弹窗宽度为屏幕78%
        setWidthPercent(0.78f)
        // 设置确认按钮背景色
        confirmColor?.let {
            // This runs only when confirmColor is non-null; otherwise the button keeps the
            // background from its layout.
            binding.btnConfirm.shapeDrawableBuilder
                .setSolidColor(it)
                .intoBackground()

        }
    }

    override fun initListener() {
        super.initListener()
        // The callback runs before dismiss, and a null callback just closes the dialog.
        binding.btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        binding.btnConfirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }
}
