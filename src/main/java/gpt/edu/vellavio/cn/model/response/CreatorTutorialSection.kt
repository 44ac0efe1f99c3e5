/*
 * Groups tutorial items with a display_count value; either field may be null when absent.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreatorTutorialSection(
    @SerializedName("display_count")
    val displayCount: Int?,
    val list: List<CreatorTutorialItem>?
)
