/*
 * Runs one streaming chat completion through ApiUtils.streamV2Completion and routes each callback
 * into chatStreamingHelper, streamingAudioPlayer and aiMessageAdapter. Text, products and web
 * results are appended to the streaming message as they arrive. Voice chunks are stored for the
 * message, and are played unless the user has stopped streaming audio. Completion handling,
 * playing-state changes and persisted-id updates are posted to mainHandler, so these callbacks
 * change adapter data only through that handler. The streaming message id comes from
 * chatStreamingHelper and may be null, and each use of it allows for that.
 */
package gpt.edu.vellavio.cn.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.net.ApiUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun MainViewModel.runStreamingRequest(
    currentState: ChatState,
    request: ChatCompletionRequest,
) {
    // The call suspends for the whole stream. streamingToolCallName is written by onToolCallStart
    // and read later by onImageTaskResult.
    ApiUtils.streamV2Completion(
        request = request,
        onData = { content ->
            chatStreamingHelper.appendContent(content)
        },
        onComplete = {
            val hasContent = chatStreamingHelper.pendingContent.isNotEmpty() ||
                chatStreamingHelper.getCurrentContent().isNotEmpty()

            if (hasContent) {
                // Both branches reset streaming and emit
                // StreamingComplete; only this one flushes and finalizes the message.
                mainHandler.post {
                    // Flushing comes before finishing so that text still held in pendingContent
                    // reaches the message before finishStreamingMessage closes it.
                    chatStreamingHelper.flushPendingContent()
                    chatStreamingHelper.finishStreamingMessage()
                    chatStreamingHelper.scheduleSmartScroll()
                    streamingAudioPlayer.endSession()
                    _state.update {
                        it.copy(
                            isStreaming = false,
                        )
                    }
                    // emit suspends, so it runs in a coroutine because the posted Runnable cannot
                    // suspend.
                    viewModelScope.launch {
                        _events.emit(ChatEvent.StreamingComplete)
                    }
                }
            } else {
                mainHandler.post {
                    // Drop the empty placeholder message if nothing was streamed into it
                    val streamingId = chatStreamingHelper.getStreamingMessageId()
                    // Only the last adapter row is checked. For example, with 5 rows, index 4 is
                    // removed only if its id equals the streaming id and its content is empty.
                    if (streamingId != null && aiMessageAdapter.data.isNotEmpty()) {
                        val lastIndex = aiMessageAdapter.data.size - 1
                        val lastMsg = aiMessageAdapter.data[lastIndex]
                        if (lastMsg.id == streamingId && lastMsg.content.isEmpty()) {
                            aiMessageAdapter.data.removeAt(lastIndex)
                            // Notifying just this one position keeps the list view in step with
                            // the shortened data.
                            aiMessageAdapter.notifyItemRemoved(lastIndex)
                        }
                    }
                    streamingAudioPlayer.endSession()
                    _state.update {
                        it.copy(
                            isStreaming = false,
                        )
                    }
                    viewModelScope.launch { _events.emit(ChatEvent.StreamingComplete) }
                }
            }
        },
        onVoice = { audioData ->
            if (!messageAudioHelper.userStoppedStreaming) {
                // Playback is skipped after the user stops streaming audio, but appendAudioChunk
                // on the next line still records every chunk.
                streamingAudioPlayer.appendAudioData(audioData)
            }
            chatStreamingHelper.appendAudioChunk(audioData)
            if (!_state.value.isStreamingVoicePlaying && !messageAudioHelper.userStoppedStreaming) {
                updateStreamingVoiceState(true, chatStreamingHelper.getStreamingMessageId())
                mainHandler.post {
                    // Playback of any other message is stopped and its playing flag is cleared
                    // before the streaming message is marked as playing, so the old row and the
                    // new row are not both flagged.
                    messageAudioHelper.stopPlayback()
                    _state.value.playingMessageId?.let { prevId ->
                        aiMessageAdapter.setPlayingState(prevId, false)
                    }
                    chatStreamingHelper.getStreamingMessageId()?.let { newId ->
                        aiMessageAdapter.setPlayingState(newId, true)
                        messageAudioHelper.setPlayingMessage(newId)
                    }
                }
            }
        },
        onProducts = { products ->
            chatStreamingHelper.appendProducts(products)
            chatStreamingHelper.scheduleSmartScroll()
        },
        onWebResults = { webResults ->
            chatStreamingHelper.appendWebResults(webResults)
        },
        onImageTaskResult = { result ->
            if (streamingToolCallName == "generate_video") {
                // streamingToolCallName holds the name from the latest onToolCallStart. Any other
                // name, including null, takes the image path.
                handleVideoToolCallResult(result)
            } else {
                handleImageToolCallResult(result)
            }
        },
        onToolCallStart = { callName ->
            streamingToolCallName = callName
            handleToolCallStart(callName)
        },
        isShopping = currentState.aiType == 6,
        onMessagePersisted = { name, persistedId ->
            Log.d("DeleteMsgDebug", "回调持久化事件: name=$name messageId=$persistedId")
            mainHandler.post {
                // If no USER row exists, idx is -1 and nothing changes.
                if (name == "user_message_persisted") {
                    val idx = aiMessageAdapter.data.indexOfLast {
                        it.messageType == MessageItem.MessageType.USER
                    }
                    if (idx >= 0) {
                        // The row is replaced by a copy that carries persistedMessageId, and the
                        // adapter is not notified of this change.
                        aiMessageAdapter.data[idx] = aiMessageAdapter.data[idx]
                            .copy(persistedMessageId = persistedId)
                    }
                }
                if (name == "assistant_message_persisted") {
                    val streamingId = chatStreamingHelper.getStreamingMessageId()
                    // The row whose id equals the streaming id is preferred. If no row matches,
                    // the last AI row is used instead; for example, idx -1 with fallbackIdx 7
                    // targets row 7.
                    val idx = aiMessageAdapter.data.indexOfFirst { it.id == streamingId }
                    val fallbackIdx = aiMessageAdapter.data.indexOfLast {
                        it.messageType == MessageItem.MessageType.AI
                    }
                    val targetIdx = if (idx >= 0) idx else fallbackIdx
                    if (targetIdx >= 0) {
                        aiMessageAdapter.data[targetIdx] = aiMessageAdapter.data[targetIdx]
                            .copy(persistedMessageId = persistedId)
                    }
                }
            }
        },
    )
}
