/*
 * Streams a chat completion for an image-read request and routes each callback of
 * ApiUtils.streamV2Completion into the shared chatStreamingHelper, streamingAudioPlayer and
 * aiMessageAdapter. Text tokens, products and web results are appended as they arrive. Audio
 * chunks are always stored on the message but only played if the user has not stopped streaming.
 * On completion, work posted to the main thread either removes an empty placeholder or finalizes
 * the message. It then ends the audio session, clears isStreaming and emits StreamingComplete.
 */
package gpt.edu.vellavio.cn.viewmodel

import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.net.ApiUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun streamImageReadCompletion(model: MainViewModel, request: ChatCompletionRequest) {
    ApiUtils.streamV2Completion(
        request = request,
        onData = { token ->
            model.chatStreamingHelper.appendContent(token)
        },
        onComplete = {
            val hasContent = model.chatStreamingHelper.pendingContent.isNotEmpty() ||
                    model.chatStreamingHelper.getCurrentContent().isNotEmpty()
            model.mainHandler.post {
                // hasContent is computed before posting and counts both unflushed pending text and
                // text already written into the message.
                if (!hasContent) {
                    // Drop the empty placeholder message when nothing was streamed
                    val placeholderId = model.chatStreamingHelper.getStreamingMessageId()
                    // The placeholder is removed only while it is still the last item and still
                    // empty; otherwise the list is left as is.
                    if (placeholderId != null && model.aiMessageAdapter.data.isNotEmpty()) {
                        val lastIndex = model.aiMessageAdapter.data.size - 1
                        // The last adapter item must be a MessageItem, or this cast throws.
                        val lastMsg = model.aiMessageAdapter.data[lastIndex] as MessageItem
                        if (lastMsg.id == placeholderId && lastMsg.content.isEmpty()) {
                            model.aiMessageAdapter.data.removeAt(lastIndex)
                            model.aiMessageAdapter.notifyItemRemoved(lastIndex)
                        }
                    }
                } else {
                    // Pending tokens are flushed first so they are written into the message before
                    // it is finished.
                    model.chatStreamingHelper.flushPendingContent()
                    model.chatStreamingHelper.finishStreamingMessage()
                    model.chatStreamingHelper.scheduleSmartScroll()
                }
                // The audio session ends in both branches, whether or not any text arrived.
                model.streamingAudioPlayer.endSession()
                model._state.update { it.copy(isStreaming = false) }
                // Emitted after the state update, so collectors already see isStreaming false.
                model.viewModelScope.launch { model._events.emit(ChatEvent.StreamingComplete) }
            }
        },
        onVoice = { data ->
            if (!model.messageAudioHelper.userStoppedStreaming) {
                // Playback is skipped once the user has stopped streaming, but the next line still
                // stores each chunk on the message.
                model.streamingAudioPlayer.appendAudioData(data)
            }
            model.chatStreamingHelper.appendAudioChunk(data)
            if (!model._state.value.isStreamingVoicePlaying && !model.messageAudioHelper.userStoppedStreaming) {
                // This runs only while streaming voice is not marked as playing, so once the state
                // reports playing, later chunks skip it.
                model.updateStreamingVoiceState(
                    isPlaying = true,
                    messageId = model.chatStreamingHelper.getStreamingMessageId()
                )
                // On the main thread, this stops any message playback and moves the adapter's
                // playing marker from the previous message to the streaming one.
                model.mainHandler.post {
                    model.messageAudioHelper.stopPlayback()
                    model._state.value.playingMessageId?.let { previousId ->
                        model.aiMessageAdapter.setPlayingState(previousId, false)
                    }
                    model.chatStreamingHelper.getStreamingMessageId()?.let { messageId ->
                        model.aiMessageAdapter.setPlayingState(messageId, true)
                        model.messageAudioHelper.setPlayingMessage(messageId)
                    }
                }
            }
        },
        onProducts = { products ->
            model.chatStreamingHelper.appendProducts(products)
            model.chatStreamingHelper.scheduleSmartScroll()
        },
        onWebResults = { webResults ->
            model.chatStreamingHelper.appendWebResults(webResults)
            model.chatStreamingHelper.scheduleSmartScroll()
        }
    )
}
