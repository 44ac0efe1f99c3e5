/*
 * Notice shown after the account is deleted. Its only button dismisses the dialog and relaunches
 * MainActivity as the root of a new task.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.content.Intent
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogDeleteSuccessBinding
import gpt.edu.vellavio.cn.manager.AppInfoManager

/**
 * 删除账户成功提示弹窗
 */
class DeleteSuccessDialog(context: Context) :
    BaseBottomDialog<DialogDeleteSuccessBinding>(context, R.layout.dialog_delete_success) {

    override fun initView() {
        // 使用logoutWarning文本
        binding.tvWarning.text = AppInfoManager.getLogoutWarning()
        setFullWidth()
    }

    override fun initListener() {
        binding.btnConfirm.setOnClickListener {
            // 关闭弹窗
            dismiss()

            // 跳转到首页
            val intent = Intent(context, MainActivity::class.java)
            // NEW_TASK allows starting from a non-activity context. Combined with it, CLEAR_TASK
            // removes the existing activities in the task, so back cannot return to earlier
            // screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }

    /**
     * 显示不可取消的删除成功弹窗
     */
    fun showUncancelable() {
        // Outside touches and back presses are both disabled, so the confirm button is the way
        // out.
        showWith(isDismissOnTouchOutside = false, isDismissOnBackPressed = false)
    }
}
