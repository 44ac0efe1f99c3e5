/*
 * Builds a completion listener that releases the player, clears the window's reference, and
 * resumes the waiting coroutine with the given duration.
 */
package gpt.edu.vellavio.vellavio.circle

import android.media.MediaPlayer
import kotlinx.coroutines.CancellableContinuation

internal fun AudioChunkCompletionListener(
    mp: MediaPlayer,
    duration: Int,
    window: ExtractTextWindow,
    cont: CancellableContinuation<Int>,
) = MediaPlayer.OnCompletionListener {
    mp.release()
    window.mediaPlayer = null
    cont.resume(duration, AudioChunkCancelNoOpOnCompletion)
}
