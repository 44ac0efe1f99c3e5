/*
 * Shows the account-deletion agreement title, effective time and notice text taken from
 * AppInfoManager, with a tappable agreement row that toggles isAgreed. The checkbox image and
 * button opacity are redrawn from isAgreed both at start and after each toggle. Pressing the next
 * button while isAgreed is false shows a toast; otherwise it opens DeleteAccountDialog.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Bundle
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityDeleteAccountBinding
import gpt.edu.vellavio.cn.dialog.DeleteAccountDialog
import gpt.edu.vellavio.cn.manager.AppInfoManager

class DeleteAccountActivity : BaseActivity<ActivityDeleteAccountBinding>(R.layout.activity_delete_account) {

    /**
     * Starts false, so the checkbox begins unchecked and the button dimmed.
     */
    private var isAgreed = false

    override fun initView(savedInstanceState: Bundle?) {
        // 从 AppInfoManager 获取数据并直接赋值
        binding.tvTitle.text = AppInfoManager.getAccountDeleteAgreement()
        binding.tvDate.text = AppInfoManager.getAccountDeleteEffectiveTime()
        
        // 注销须知：在每个序号前换行
        val notice = AppInfoManager.getAccountDeleteNotice()?.let {
            // 在每个“数字加点”的序号前插入换行
            var formattedNotice = it.replace(Regex("(\\d+\\.)"), "\n$1")
            
            // 去除开头可能多出来的空行和空白
            formattedNotice.trimStart()
        }
        // When the notice is null the text is set to null and the view shows nothing.
        binding.tvContent.text = notice
        
        // 两端对齐排版
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            binding.tvContent.justificationMode = android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
        }
        
        updateCheckboxState()
        updateButtonState()
    }

    override fun initListener() {
        binding.layoutAgree.setOnClickListener {
            isAgreed = !isAgreed
            updateCheckboxState()
            updateButtonState()
        }

        binding.btnNextStep.setOnClickListener {
            if (!isAgreed) {
                showToast("ئاۋۋال كېلىشىمگە قوشۇلۇڭ")
                return@setOnClickListener
            }
            val dialog = DeleteAccountDialog(this)
            dialog.showWith()
        }
    }

    private fun updateCheckboxState() {
        binding.ivCheckbox.setImageResource(
            if (isAgreed) R.drawable.ic_checked else R.drawable.ic_unchecked
        )
    }

    private fun updateButtonState() {
        // 未同意时按钮半透明，但仍可点击以弹出提示
        binding.btnNextStep.alpha = if (isAgreed) 1.0f else 0.5f
    }
}
