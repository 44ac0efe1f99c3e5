/*
 * Carries one page of claimed creator tasks decoded by Gson, with the total, page number and page
 * size beside an error code and message; every field may be null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreatorClaimedTaskListResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val total: Int?,
    @SerializedName("page_num") val pageNum: Int?,
    @SerializedName("page_size") val pageSize: Int?,
    val list: List<CreatorTaskItem>?
)
