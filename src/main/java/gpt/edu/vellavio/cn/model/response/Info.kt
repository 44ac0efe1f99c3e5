/*
 * Holds display texts as plain and _ug pairs for title, content, detail and button, all defaulting
 * to empty strings.
 */
package gpt.edu.vellavio.cn.model.response

data class Info(
    val button: String = "",
    val button_ug: String = "",
    val content: String = "",
    val content_ug: String = "",
    val detail: String = "",
    val detail_ug: String = "",
    val title: String = "",
    val title_ug: String = ""
)
