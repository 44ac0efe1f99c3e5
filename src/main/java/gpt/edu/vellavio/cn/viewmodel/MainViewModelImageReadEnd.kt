/*
 * Closes an image-read stream by pushing a trailing space and any buffered text before finishing
 * the message, then ends the audio session and clears the streaming flag.
 */
package gpt.edu.vellavio.cn.viewmodel

import kotlinx.coroutines.flow.update

/**
 * MainViewModel：finishImageReadStreaming
 *
 * 图片朗读流收尾：追加空格、flush、finish、endSession 流式音频，
 * 并重置 state 中的加载/流式标记。
 */
internal fun MainViewModel.finishImageReadStreaming() {
    chatStreamingHelper.appendContent(" ")
    chatStreamingHelper.flushPendingContent()
    chatStreamingHelper.finishStreamingMessage()
    streamingAudioPlayer.endSession()
    _state.update { it.copy(isStreaming = false) }
}
