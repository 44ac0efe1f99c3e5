package gpt.edu.vellavio.vellavio.circle

/**
 * Same two steps as resetVoiceState5; inline, so copied into each caller.
 */
internal inline fun ExtractTextWindow.resetVoiceState7() { isVoiceLoading = false; resetAudioBtn() }
