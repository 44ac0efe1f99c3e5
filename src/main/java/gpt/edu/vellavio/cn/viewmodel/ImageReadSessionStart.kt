/*
 * Prepares a new image-reading reply. It copies the model icon, AI type, shopping platform key and
 * model from state onto chatStreamingHelper and starts an audio session that is muted unless
 * isReturnVoice is set. It then opens the streaming message.
 */
package gpt.edu.vellavio.cn.viewmodel

internal fun startImageReadSession(model: MainViewModel) {
    model.chatStreamingHelper.currentModelIcon = model._state.value.aiModelIcon
    model.chatStreamingHelper.currentAiType = model._state.value.aiType
    model.chatStreamingHelper.currentShoppingPlatformKey = model._state.value.shoppingPlatformKey
    model.chatStreamingHelper.currentAiModel = model._state.value.aiModel
    model.streamingAudioPlayer.startSession()
    model.messageAudioHelper.userStoppedStreaming = false
    model.streamingAudioPlayer.setMuted(!model._state.value.isReturnVoice)
    model.chatStreamingHelper.startStreamingMessage()
    model.chatStreamingHelper.scrollToBottom()
}
