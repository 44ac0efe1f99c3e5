/*
 * Holds one record; duration and createTime are strings, and audioUrl is optional.
 */
package gpt.edu.vellavio.cn.model

data class RecordItem(
    val id: String,
    val title: String,
    val content: String,
    val duration: String,
    val createTime: String,
    val audioUrl: String = ""
)
