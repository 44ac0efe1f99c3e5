/*
 * Holds link-submission settings read from JSON: allowed platforms and whether cart and position
 * are needed.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Absent keys leave these fields null.
 */
data class CreatorLinkSubmit(
    val platforms: List<String>?,
    @SerializedName("need_cart")
    val needCart: Boolean?,
    @SerializedName("need_position")
    val needPosition: Boolean?
)
