/*
 * Carries two nullable string lists, with typesUg read from the JSON key types_ug.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class FeedbackInfo(
    val types: List<String>?,
    @SerializedName("types_ug")
    val typesUg: List<String>?
)
