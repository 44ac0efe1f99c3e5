/*
 * Holds a file card's display state: isLoading defaults to false and filePath to null.
 */
package gpt.edu.vellavio.cn.model

data class FileCardItem(
    val fileName: String,
    val statusText: String,
    val statusColor: Int,
    val iconColor: Int,
    val isLoading: Boolean = false,
    val filePath: String? = null
)
