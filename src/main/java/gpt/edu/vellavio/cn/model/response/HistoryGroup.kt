/*
 * Groups history items under a title; titleUg is read from the key title_ug and may be null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class HistoryGroup(
    val title: String,
    @SerializedName("title_ug") val titleUg: String?,
    val items: List<HistoryItem>
)
