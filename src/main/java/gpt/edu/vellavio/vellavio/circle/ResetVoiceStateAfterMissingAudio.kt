package gpt.edu.vellavio.vellavio.circle

/**
 * Same two steps as resetVoiceStateAfterFailure; inline, so copied into each caller.
 */
internal inline fun ExtractTextWindow.resetVoiceStateAfterMissingAudio() { isVoiceLoading = false; resetAudioBtn() }
