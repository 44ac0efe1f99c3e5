/*
 * Puts a non-empty translated string into the window's content text, then resizes its scroll area
 * and applies the language font.
 */
package gpt.edu.vellavio.vellavio.circle

internal fun ExtractTextWindow.applyTranslatedHint(translated: String) {
    if (translated.isEmpty()) return
    contentView?.text = translated
    applyMaxLineScrollHeight(contentScrollView, contentView, contentTopFadeView, contentBottomFadeView)
    applyFontByLanguage(currentText)
}
