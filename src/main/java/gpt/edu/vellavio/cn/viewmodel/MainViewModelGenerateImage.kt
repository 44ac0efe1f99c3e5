/*
 * Sends an image generation request and writes the outcome into the existing AI chat message
 * identified by aiMessageId. A successful response does one of three things: it starts task
 * polling, fills the message with image URLs returned at once, or leaves a status or error text in
 * place. An error response with code 601 shows a credits message, stores the prompt in state and
 * raises the VIP dialog event. Any other error code shows an error text plus a toast.
 */
package gpt.edu.vellavio.cn.viewmodel

import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.request.ImageGenRequest
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Suppress("LongMethod")
internal suspend fun MainViewModel.generateImageAndReport(
    request: ImageGenRequest,
    aiMessageId: String,
    prompt: String
) {
    when (val result = ApiUtils.generateImageSafe(request)) {
        is NetworkResult.Success -> {
            val resp = result.data
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val systemMessage = mapGenErrorCode(resp.code, localizedContext)
            // A mapped error code wins over everything. Otherwise success == true gives the
            // generating text, and a false or null success falls back to resp.msg, then to the
            // generic system error string.
            val statusMessage = systemMessage ?: run {
                if (resp.success == true) {
                    localizedContext.getString(R.string.image_generating)
                } else {
                    resp.msg ?: localizedContext.getString(R.string.gen_error_system)
                }
            }
            // Any failure ends the message with an empty image list. A clean success only marks
            // the message as generating, leaving the final content to polling or to the
            // synchronous branch below.
            if (systemMessage != null || resp.success != true) {
                updateImageAiMessage(aiMessageId, statusMessage, emptyList())
            } else {
                updateGeneratingMessage(aiMessageId, statusMessage)
            }

            val taskId = resp.data?.task_id
            // With a task id, polling owns the rest of the flow, so the return skips the
            // synchronous image branch.
            if (taskId != null && resp.success == true) {
                fillTaskId(aiMessageId, taskId)
                pollImageTaskStatus(taskId, aiMessageId)
                return
            }

            // Images returned synchronously, no task to poll
            val imageUrls = resp.data?.image_urls
            // On success with neither a task id nor non-empty URLs, the message keeps the
            // generating text set above. A missing consumed_token is reported as 0.
            if (imageUrls != null && imageUrls.isNotEmpty() && resp.success == true) {
                val consumedToken = resp.data?.consumed_token ?: 0
                updateImageAiMessage(
                    aiMessageId,
                    localizedContext.getString(R.string.image_completed_token, consumedToken),
                    imageUrls
                )
            }
        }
        is NetworkResult.Error -> {
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val systemMessage =
                mapGenErrorCode(result.code, localizedContext)
                    ?: localizedContext.getString(R.string.gen_error_system)
            // 601: not enough credits, keep the prompt and offer the VIP dialog
            if (result.code == 601) {
                updateImageAiMessage(
                    aiMessageId,
                    localizedContext.getString(R.string.vip_credits_insufficient),
                    emptyList(),
                    showTokenCard = true
                )
                _state.update { it.copy(pendingImagePrompt = prompt) }
                viewModelScope.launch {
                    _events.emit(ChatEvent.ShowVipDialog)
                }
            } else {
                updateImageAiMessage(aiMessageId, systemMessage, emptyList())
                ToastUtils.show("图片生成失败: ${result.message}")
            }
        }
        is NetworkResult.Loading -> Unit
    }
}
