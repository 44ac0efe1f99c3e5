/*
 * Shows the transcript in the circle's universal message window, updating it if it is showing or
 * else building one and starting its loading state. It then submits the turn over the WebSocket
 * with the voice audio as unwrapped Base64.
 */
package gpt.edu.vellavio.vellavio.circle

import android.util.Base64
import gpt.edu.vellavio.vellavio.network.ScreenPttWebSocketClient

class SubmitTurnOnMain(
    private val asrText: String?,
    private val circle: VellavioCircle,
    private val voicePcm: ByteArray?,
    private val screenshots: List<String>?,
    private val wsClient: ScreenPttWebSocketClient
) {
    fun run() {
        // The fallback is used only for display, and the raw asrText, which may be null, is what
        // gets submitted.
        val text = asrText ?: "..."
        val window = circle.universalMessageWindow
        if (window != null && window.isShowing()) {
            window.updateMessage(text)
        } else {
            circle.buildUniversalMessageWindow(text).startLoading()
        }
        val audioBase64 = voicePcm?.let { Base64.encodeToString(it, Base64.NO_WRAP) }
        // An empty or null list is sent as null.
        val shots = if (!screenshots.isNullOrEmpty()) screenshots else null
        // The second parameter keeps its default value
        wsClient.submitTurn(audioBase64, text = asrText, screenshots = shots)
    }
}
