/*
 * Turns off the loading indicator, then resets this message's play state.
 */
package gpt.edu.vellavio.cn.manager

fun MessageAudioHelper.resetTtsLoadingSeventh(messageId: String) {
    onTTSLoadingStateChange?.invoke(false)
    resetPlayState(messageId)
}
