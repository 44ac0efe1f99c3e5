/*
 * Prepares the helpers before a request streams. It copies the model icon, type, platform key and
 * model into chatStreamingHelper, using the overrides first and the state otherwise. It then opens
 * an audio session that is muted unless isReturnVoice is set, and starts the streaming message.
 */
package gpt.edu.vellavio.cn.viewmodel

internal fun MainViewModel.startStreamingSetup(
    tempModelIcon: String?,
    tempModel: String?,
) {
    chatStreamingHelper.currentModelIcon = tempModelIcon ?: _state.value.aiModelIcon
    chatStreamingHelper.currentAiType = _state.value.aiType
    chatStreamingHelper.currentShoppingPlatformKey = _state.value.shoppingPlatformKey
    chatStreamingHelper.currentAiModel = tempModel ?: _state.value.aiModel
    streamingAudioPlayer.startSession()
    messageAudioHelper.userStoppedStreaming = false
    streamingAudioPlayer.setMuted(!_state.value.isReturnVoice)
    chatStreamingHelper.startStreamingMessage()
    streamingToolCallName = null
    chatStreamingHelper.scrollToBottom()
}
