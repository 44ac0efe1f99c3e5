package gpt.edu.vellavio.cn.viewmodel

internal fun MainViewModel.startStreamingSetup(
    tempModelIcon: String?,
    tempModel: String?,
) {
    // Null overrides fall back to the state's icon and model.
    chatStreamingHelper.setCurrentModelIcon(tempModelIcon ?: _state.value.aiModelIcon)
    chatStreamingHelper.setCurrentAiType(_state.value.aiType)
    chatStreamingHelper.setCurrentShoppingPlatformKey(_state.value.shoppingPlatformKey)
    chatStreamingHelper.setCurrentAiModel(tempModel ?: _state.value.aiModel)
    streamingAudioPlayer.startSession()
    messageAudioHelper.setUserStoppedStreaming(false)
    streamingAudioPlayer.setMuted(!_state.value.isReturnVoice)
    chatStreamingHelper.startStreamingMessage()
    // Reset so a previous stream's tool name can't route this stream's results.
    streamingToolCallName = null
    chatStreamingHelper.scrollToBottom()
}
