/*
 * Runs the same two steps as resetVoiceStateAfterCancel: it clears isVoiceLoading, then calls
 * resetAudioBtn.
 */
package gpt.edu.vellavio.vellavio.circle

internal inline fun ExtractTextWindow.resetVoiceStateAfterFailure() { isVoiceLoading = false; resetAudioBtn() }
