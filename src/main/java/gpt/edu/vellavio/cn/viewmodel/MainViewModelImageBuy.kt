/*
 * Copies the model, icon and shopping platform key from state into the streaming helper and sets
 * AI type 6. It then starts an audio session, clears the stop flag, mutes when voice replies are
 * off, and starts streaming.
 */
package gpt.edu.vellavio.cn.viewmodel

internal suspend fun MainViewModel.startImageBuyStreaming() {
    chatStreamingHelper.currentModelIcon = _state.value.aiModelIcon
    chatStreamingHelper.currentAiType = 6
    chatStreamingHelper.currentShoppingPlatformKey = _state.value.shoppingPlatformKey
    chatStreamingHelper.currentAiModel = _state.value.aiModel
    streamingAudioPlayer.startSession()
    messageAudioHelper.userStoppedStreaming = false
    streamingAudioPlayer.setMuted(!_state.value.isReturnVoice)
    chatStreamingHelper.startStreamingMessage()
    chatStreamingHelper.scrollToBottom()
}
