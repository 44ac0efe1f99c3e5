/*
 * Ends the image-buy stream: it appends a space, flushes and finishes the streaming message, ends
 * the audio session, then clears isStreaming.
 */
package gpt.edu.vellavio.cn.viewmodel

import kotlinx.coroutines.flow.update

internal fun MainViewModel.finishImageBuyStream() {
  chatStreamingHelper.appendContent(" ")

  chatStreamingHelper.flushPendingContent()

  chatStreamingHelper.finishStreamingMessage()

  streamingAudioPlayer.endSession()

  // Unlike onFinish, this emits no completion event.
  _state.update {
    it.copy(
      isStreaming = false,
    )
  }
}
