/*
 * Extension on ExtractTextWindow that sets isVoiceLoading to false, then calls resetAudioBtn.
 */
package gpt.edu.vellavio.vellavio.circle

internal inline fun ExtractTextWindow.resetVoiceStateAfterCancel() { isVoiceLoading = false; resetAudioBtn() }
