package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Reply of the translate API: one translation per sent text in result_list, in order.
 */
data class TranslateResponse(
    val success: Boolean,
    val msg: String?,
    val dest: String?,
    @SerializedName("result_list")
    val resultList: List<String>?
) {
    /** The first translation, or null when the list is absent or empty. */
    val firstResult: String?
        get() = resultList?.firstOrNull()
}
