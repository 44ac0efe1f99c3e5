/*
 * Submits a typed text turn with the collected screenshots, passing null rather than an empty
 * list.
 */
package gpt.edu.vellavio.vellavio.circle

import gpt.edu.vellavio.vellavio.network.ScreenPttWebSocketClient

internal suspend fun submitImageTextTurn(
    wsClient: ScreenPttWebSocketClient,
    text: String,
    allScreenshots: MutableList<String>,
) {
    wsClient.submitTurn(text = text, screenshots = allScreenshots.ifEmpty { null })
}
