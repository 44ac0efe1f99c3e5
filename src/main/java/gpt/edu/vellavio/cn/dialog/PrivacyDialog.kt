/*
 * Shows a centered modal asking the user to accept the user agreement and privacy policy. Two text
 * views open the agreement pages in WebViewActivity and leave the dialog open. The disagree and
 * agree buttons each run their callback and then dismiss. The companion's show requires both
 * callbacks, sets them and shows the dialog.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.widget.LinearLayout
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.WebViewActivity
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogPrivacyBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager

/**
 * 用户协议弹窗
 */
class PrivacyDialog(context: Context) : 
    BaseDialog<DialogPrivacyBinding>(
        context, 
        R.layout.dialog_privacy,
        DialogPrivacyBinding::class.java
    ) {

    /** 同意按钮点击回调 */
    var onAgreeListener: (() -> Unit)? = null
    /** 不同意按钮点击回调 */
    var onDisagreeListener: (() -> Unit)? = null

    /**
     * As far as BaseDialog applies these flags, the back key and outside taps do not close the
     * dialog, so a decision comes only from the buttons.
     */
    override val cancelable: Boolean = false

    override val cancelOnTouchOutside: Boolean = false

    override val dialogWidth: Int = LinearLayout.LayoutParams.MATCH_PARENT

    override fun initView() {
        // 设置弹窗宽度为屏幕宽度的 85%
        setWidthPercent(0.85f)
    }

    override fun initListener() {
        // 用户协议点击
        binding.tvUserAgreement.setOnClickListener {
            // A null URL ends the handler early: nothing opens and the dialog stays. toString()
            // passes whatever the manager returns on as a string.
            val url = AppInfoManager.getUserAgreementUrl() ?: return@setOnClickListener
            WebViewActivity.start(
                context,
                url.toString(),
                context.getString(R.string.about_user_agreement)
            )
        }

        // 隐私政策点击
        binding.tvPrivacyPolicy.setOnClickListener {
            val url = AppInfoManager.getPrivacyPolicyUrl() ?: return@setOnClickListener
            WebViewActivity.start(
                context,
                url.toString(),
                context.getString(R.string.about_privacy_policy)
            )
        }

        // 不同意按钮
        binding.btnDisagree.setOnClickListener {
            // The callback runs before dismiss(), and the agree button uses the same order.
            onDisagreeListener?.invoke()
            dismiss()
        }

        // 同意并继续按钮
        binding.btnAgree.setOnClickListener {
            onAgreeListener?.invoke()
            dismiss()
        }
    }

    companion object {
        /**
         * 快速显示弹窗
         */
        fun show(
            context: Context,
            onAgree: () -> Unit,
            onDisagree: () -> Unit
        ): PrivacyDialog {
            val dialog = PrivacyDialog(context).apply {
                this.onAgreeListener = onAgree
                this.onDisagreeListener = onDisagree
            }
            dialog.show()
            return dialog
        }
    }
}
