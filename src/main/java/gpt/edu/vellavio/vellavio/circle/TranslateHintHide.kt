/*
 * Hides the translation hint by calling hide on the given window.
 */
package gpt.edu.vellavio.vellavio.circle

internal suspend fun hideTranslateHint(window: ExtractTextWindow) {
    window.hide()
}
