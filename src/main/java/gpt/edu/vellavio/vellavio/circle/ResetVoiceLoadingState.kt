/*
 * Clears the voice loading flag and restores the audio button.
 */
package gpt.edu.vellavio.vellavio.circle

internal suspend fun ExtractTextWindow.resetVoiceLoadingState() {
    isVoiceLoading = false
    resetAudioBtn()
}
