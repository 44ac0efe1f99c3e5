/*
 * Holds one task's display data: its counts, its status and a cover given either as a URL or as a
 * resource id, both of which are optional.
 */
package gpt.edu.vellavio.cn.model

data class TaskItem(
    val id: String,
    val title: String,
    val creationCount: Int,
    val viewCount: Long,
    val tokenSpend: Long,
    val status: String,
    val coverUrl: String = "",
    val coverRes: Int = 0
)
