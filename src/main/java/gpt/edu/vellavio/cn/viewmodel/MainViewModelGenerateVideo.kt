/*
 * Sends a narration video request and reports the outcome into the AI chat message identified by
 * aiMessageId, using the same status and error rules as image generation. Unlike the image flow,
 * no video URL is read from the immediate response, so a successful response only reaches a result
 * through task polling. Error code 601 stores the prompt as pendingVideoPrompt and raises the VIP
 * dialog event.
 */
package gpt.edu.vellavio.cn.viewmodel

import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.request.VideoGenRequest
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@Suppress("LongMethod")
internal suspend fun MainViewModel.generateVideoAndReport(
    request: VideoGenRequest,
    state: ChatState,
    aiMessageId: String,
    prompt: String
) {
    when (val result = ApiUtils.generateNarrationVideoSafe(request)) {
        is NetworkResult.Success -> {
            val resp = result.data
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val systemMessage = mapGenErrorCode(resp.code, localizedContext)
            val statusMessage = systemMessage ?: run {
                if (resp.success == true) {
                    // The generating text is built from the requested model and duration rather
                    // than from a fixed string.
                    videoGeneratingText(request.model, request.duration)
                } else {
                    resp.msg ?: localizedContext.getString(R.string.gen_error_system)
                }
            }
            if (systemMessage != null || resp.success != true) {
                updateVideoAiMessage(aiMessageId, statusMessage, null)
            } else {
                updateGeneratingMessage(aiMessageId, statusMessage)
            }
            val taskId = resp.data?.task_id
            if (taskId != null && resp.success == true) {
                fillTaskId(aiMessageId, taskId)
                // Polling receives the video model from the passed ChatState rather than from
                // request.model.
                pollVideoTaskStatus(taskId, state.videoModel, aiMessageId)
            }
        }
        is NetworkResult.Error -> {
            val localizedContext = LocaleHelper.getLocalizedContext(application)
            val systemMessage =
                mapGenErrorCode(result.code, localizedContext)
                    ?: localizedContext.getString(R.string.gen_error_system)
            // 601: not enough credits, keep the prompt and offer the VIP dialog
            if (result.code == 601) {
                updateVideoAiMessage(
                    aiMessageId,
                    localizedContext.getString(R.string.vip_credits_insufficient),
                    null,
                    showTokenCard = true
                )
                _state.update { it.copy(pendingVideoPrompt = prompt) }
                // The dialog event is emitted in its own viewModelScope coroutine, so this
                // function does not wait on the emit.
                viewModelScope.launch {
                    _events.emit(ChatEvent.ShowVipDialog)
                }
            } else {
                updateVideoAiMessage(aiMessageId, systemMessage, null)
                // The toast appends the raw error message from the network result, while the chat
                // message shows the mapped or generic text.
                ToastUtils.show("视频生成失败: ${result.message}")
            }
        }
        is NetworkResult.Loading -> Unit
    }
}
