/*
 * Handles chat events collected from the activity. A VIP prompt opens the purchase dialog, and the
 * dialog's callback retries any pending video and image requests. Success and error messages
 * become toasts, and a completed stream reveals the new-dialog button.
 */
package gpt.edu.vellavio.cn

import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.viewmodel.ChatEvent

import kotlinx.coroutines.flow.FlowCollector

/**
 * 事件收集器
 */
class ChatEventCollector(private val activity: MainActivity) : FlowCollector<ChatEvent> {
    override suspend fun emit(value: ChatEvent) {
        when (value) {
            is ChatEvent.ShowVipDialog -> {
                // The retries run inside the callback passed to the dialog, video first and then
                // image.
                NewVipPurchaseDialog.show(activity) {
                    activity.viewModel.retryPendingVideo()
                    activity.viewModel.retryPendingImage()
                }
            }

            is ChatEvent.Success -> activity.showToast(value.message)
            is ChatEvent.Error -> activity.showToast(value.message)
            is ChatEvent.StreamingComplete -> {
                // 流式完成，显示新建会话按钮
                if (activity.binding.btnNewDialog.visibility != android.view.View.VISIBLE) {
                    activity.binding.btnNewDialog.visibility = android.view.View.VISIBLE
                }
            }
        }
    }
}
