/*
 * Pairs a text and an img string, both defaulting to empty.
 */
package gpt.edu.vellavio.cn.model.response

data class ContentItem(
    val text: String = "",
    val img: String = ""
)
