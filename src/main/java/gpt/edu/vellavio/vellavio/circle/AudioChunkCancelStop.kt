/*
 * Builds a cancellation handler that stops and releases the player, swallowing errors, then clears
 * the window's player reference.
 */
package gpt.edu.vellavio.vellavio.circle

import android.media.MediaPlayer

internal fun AudioChunkCancelStop(
    mp: MediaPlayer,
    window: ExtractTextWindow,
) = { _: Throwable ->
    try {
        mp.stop()
    } catch (e: Exception) {
    }
    try {
        mp.release()
    } catch (e: Exception) {
    }
    window.mediaPlayer = null
}
