/*
 * Submits a base64 audio turn with the collected screenshots, passing null when none were
 * gathered.
 */
package gpt.edu.vellavio.vellavio.circle

import gpt.edu.vellavio.vellavio.network.ScreenPttWebSocketClient

internal suspend fun submitVoiceImageTurn(
    wsClient: ScreenPttWebSocketClient,
    audioBase64: String,
    allScreenshots: MutableList<String>,
) {
    wsClient.submitTurn(audioBase64, screenshots = allScreenshots.ifEmpty { null })
}
