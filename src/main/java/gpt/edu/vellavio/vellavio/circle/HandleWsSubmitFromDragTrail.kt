/*
 * Adds the full-screen JPEG and then the in-circle JPEG to the caller's screenshot list, each as
 * unwrapped Base64 and only when present. It then submits the turn through SubmitTurnOnMain on the
 * main dispatcher.
 */
package gpt.edu.vellavio.vellavio.circle

import android.util.Base64
import android.util.Log
import gpt.edu.vellavio.vellavio.network.ScreenPttWebSocketClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HandleWsSubmitFromDragTrail(
    private val fullScreenJpeg: ByteArray?,
    private val inCircleJpeg: ByteArray?,
    private val screenshots: MutableList<String>,
    private val asrText: String?,
    private val circle: VellavioCircle,
    private val voicePcm: ByteArray?,
    private val wsClient: ScreenPttWebSocketClient
) {
    suspend fun run() {
        // The full-screen image goes in first, so when both exist the list order is full screen
        // and then in-circle.
        fullScreenJpeg?.let {
            val base64 = Base64.encodeToString(it, Base64.NO_WRAP)
            screenshots.add(base64)
            Log.d("VellavioCircle", "Full screen screenshot: ${it.size / 1024}KB")
        }
        inCircleJpeg?.let {
            val base64 = Base64.encodeToString(it, Base64.NO_WRAP)
            screenshots.add(base64)
            Log.d("VellavioCircle", "In-circle screenshot: ${it.size / 1024}KB")
        }
        // run suspends until the main-thread submit block has finished.
        withContext(Dispatchers.Main) {
            SubmitTurnOnMain(asrText, circle, voicePcm, screenshots, wsClient).run()
        }
    }
}
