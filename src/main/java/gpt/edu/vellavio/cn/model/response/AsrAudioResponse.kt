/*
 * Carries a text result and a language code; either may be null.
 */
package gpt.edu.vellavio.cn.model.response

data class AsrAudioResponse(val text: String?, val lang: String?)
