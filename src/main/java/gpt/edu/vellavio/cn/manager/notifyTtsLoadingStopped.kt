/*
 * Tells the optional listener, if set, that TTS loading has stopped.
 */
package gpt.edu.vellavio.cn.manager

fun MessageAudioHelper.notifyTtsLoadingStopped() {
    onTTSLoadingStateChange?.invoke(false)
}
