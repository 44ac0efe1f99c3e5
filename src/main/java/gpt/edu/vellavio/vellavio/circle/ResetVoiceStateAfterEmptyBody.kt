package gpt.edu.vellavio.vellavio.circle

/**
 * Clears isVoiceLoading before resetAudioBtn runs, matching resetVoiceStateAfterFailure and resetVoiceStateAfterMissingAudio.
 */
internal inline fun ExtractTextWindow.resetVoiceStateAfterEmptyBody() { isVoiceLoading = false; resetAudioBtn() }
