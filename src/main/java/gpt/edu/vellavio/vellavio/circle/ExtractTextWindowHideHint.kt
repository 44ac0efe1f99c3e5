/*
 * Wraps the window's hide call under a hint-specific name.
 */
package gpt.edu.vellavio.vellavio.circle

internal fun ExtractTextWindow.hideAfterTranslatedHint() { hide() }
