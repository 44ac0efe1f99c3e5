/*
 * Streams a shopping chat completion through ApiUtils.streamV2Completion and sends each callback
 * into the streaming helpers. Text, product and web-result chunks go to chatStreamingHelper, and
 * audio chunks go to both streamingAudioPlayer and the saved chunk list. On completion, work is
 * posted through mainHandler. A message with content is flushed, finished and scrolled, while an
 * empty bubble is removed. Either way the audio session ends, isStreaming is cleared and
 * StreamingComplete is emitted. The first audio chunk moves the playing state from any earlier
 * message to the streaming one.
 */
package gpt.edu.vellavio.cn.viewmodel

import androidx.lifecycle.viewModelScope
import gpt.edu.vellavio.cn.model.request.ChatCompletionRequest
import gpt.edu.vellavio.cn.net.ApiUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal suspend fun MainViewModel.streamImageBuyCompletion(request: ChatCompletionRequest) {
  ApiUtils.streamV2Completion(
      request = request,
      // onContent - 提取的 AI 内容 (纯文本)
      onData = { content -> chatStreamingHelper.appendContent(content) },
      // onFinish - 流式传输完成
      onComplete = {
        val isAutoPlayNeeded =
          chatStreamingHelper.pendingContent.isNotEmpty() || chatStreamingHelper.getCurrentContent().isNotEmpty()
        // 只有内容不为空时才完成消息并滚动
        mainHandler.post {
          // isAutoPlayNeeded was read when onComplete ran, before posting, so it records whether
          // any text arrived, whether still pending or already shown.
          if (isAutoPlayNeeded) {
            // 在完成前发送任何待处理的内容
            chatStreamingHelper.flushPendingContent()

            // 结束流式消息
            chatStreamingHelper.finishStreamingMessage()

            // 滚动到底部以显示完成的回复
            chatStreamingHelper.scheduleSmartScroll()
          } else {
            // 安全检查：如果我们在流结束时未收到任何内容 删除空气泡
            val streamingId = chatStreamingHelper.getStreamingMessageId()
            // The bubble is removed only if it is still the last adapter item, carries the
            // streaming id and has empty content; otherwise the list is left alone.
            if (streamingId != null && aiMessageAdapter.data.isNotEmpty()) {
              val lastIndex = aiMessageAdapter.data.size - 1
              val lastMsg = aiMessageAdapter.data[lastIndex]

              // 检查最后一条消息是否是我们要移除的空流式消息
              if (lastMsg.id == streamingId && lastMsg.content.isEmpty()) {
                aiMessageAdapter.data.removeAt(lastIndex)
                aiMessageAdapter.notifyItemRemoved(lastIndex)
              }
            }
          }

          // 通知会话结束
          streamingAudioPlayer.endSession()

          _state.update {
            it.copy(
              isStreaming = false,
            )
          }
          // emitStreamingComplete suspends, so it is launched in viewModelScope rather than called
          // inside the posted block.
          viewModelScope.launch { emitStreamingComplete() }
        }
      },
      // onAudio - 音频数据
      onVoice = { audio ->
        if (!messageAudioHelper.userStoppedStreaming) {
          // Playback is skipped once the user has stopped streaming, but the chunk is still saved
          // below.
          streamingAudioPlayer.appendAudioData(audio)
        }

        // 同时保存音频块
        chatStreamingHelper.appendAudioChunk(audio)

        // 检查是否已在播放流式语音
        if (!_state.value.isStreamingVoicePlaying && !messageAudioHelper.userStoppedStreaming) {
          // 第一个音频块到达 视为“播放已开始”
          updateStreamingVoiceState(true, chatStreamingHelper.getStreamingMessageId())
          mainHandler.post {
            // 1. 停止其他消息的播放
            messageAudioHelper.stopPlayback()

            // 2. 关闭其他消息的 UI 状态
            val oldPlayingId = _state.value.playingMessageId
            if (oldPlayingId != null) {
              aiMessageAdapter.setPlayingState(oldPlayingId, false)
            }

            // 3. 打开当前消息的 UI 状态
            val currentStreamingId = chatStreamingHelper.getStreamingMessageId()
            if (currentStreamingId != null) {
              aiMessageAdapter.setPlayingState(currentStreamingId, true)

              // 4. 更新辅助类的变量
              messageAudioHelper.setPlayingMessage(currentStreamingId)
            }
          }
        }
      },
      // onProduct - 包含产品搜索结果的AI回复
      onProducts = { product ->
        chatStreamingHelper.appendProducts(product)
        // 产品更新时也使用智能滚动
        chatStreamingHelper.scheduleSmartScroll()
      },
      // onWeb - 网络搜索结果
      onWebResults = { webResults ->
        chatStreamingHelper.appendWebResults(webResults)
        chatStreamingHelper.scheduleSmartScroll()
      },
      isShopping = true
    )
}
