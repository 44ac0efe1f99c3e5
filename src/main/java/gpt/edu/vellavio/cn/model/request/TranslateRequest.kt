/*
 * Translation request whose content holds either one string or a list of strings, built through
 * the companion factories.
 */
package gpt.edu.vellavio.cn.model.request

data class TranslateRequest(
    val content: Any
) {
    companion object {
        fun single(text: String) = TranslateRequest(content = text)
        fun batch(texts: List<String>) = TranslateRequest(content = texts)
    }
}
