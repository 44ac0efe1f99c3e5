/*
 * Ends a stream on the caller's side: pads the text with a space, flushes and finalizes the
 * message, closes audio, then clears isStreaming.
 */
package gpt.edu.vellavio.cn.viewmodel

import kotlinx.coroutines.flow.update

internal fun MainViewModel.finishStreamingRequest() {
    chatStreamingHelper.appendContent(" ")
    chatStreamingHelper.flushPendingContent()
    chatStreamingHelper.finishStreamingMessage()
    streamingAudioPlayer.endSession()
    // Unlike onComplete, this emits no StreamingComplete.
    _state.update {
        it.copy(
            isStreaming = false,
        )
    }
}
