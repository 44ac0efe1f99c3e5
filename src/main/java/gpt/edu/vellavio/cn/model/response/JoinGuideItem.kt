/*
 * Gson fills textUg from the JSON key text_ug; every field may be null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class JoinGuideItem(
    val text: String?,
    @SerializedName("text_ug")
    val textUg: String?,
    val passed: Boolean?
)
