package gpt.edu.vellavio.vellavio.circle

/**
 * Clears isVoiceLoading before resetAudioBtn runs, matching resetVoiceState5 and resetVoiceState7.
 */
internal inline fun ExtractTextWindow.resetVoiceState6() { isVoiceLoading = false; resetAudioBtn() }
