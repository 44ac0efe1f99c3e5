/*
 * Holds one recent photo's Uri, file path, id and dateAdded value.
 */
package gpt.edu.vellavio.cn.model

import android.net.Uri

data class RecentPhotoItem(
    val uri: Uri,
    val path: String,
    val id: Long,
    val dateAdded: Long
)
