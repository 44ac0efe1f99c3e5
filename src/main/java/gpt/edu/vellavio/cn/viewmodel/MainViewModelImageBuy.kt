package gpt.edu.vellavio.cn.viewmodel

/**
 * Marks the helper for AI type 6 and applies the mute setting before streaming starts.
 */
internal suspend fun MainViewModel.startImageBuyStreaming() {
    chatStreamingHelper.setCurrentModelIcon(_state.value.aiModelIcon)
    chatStreamingHelper.setCurrentAiType(6)
    chatStreamingHelper.setCurrentShoppingPlatformKey(_state.value.shoppingPlatformKey)
    chatStreamingHelper.setCurrentAiModel(_state.value.aiModel)
    streamingAudioPlayer.startSession()
    messageAudioHelper.setUserStoppedStreaming(false)
    streamingAudioPlayer.setMuted(!_state.value.isReturnVoice)
    chatStreamingHelper.startStreamingMessage()
    chatStreamingHelper.scrollToBottom()
}
