/*
 * Wraps one page of creator tasks together with an error code and message, the total count, and
 * the page number and size.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreatorTaskListResponse(
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_msg") val errorMsg: String?,
    val total: Int?,
    @SerializedName("page_num") val pageNum: Int?,
    @SerializedName("page_size") val pageSize: Int?,
    val list: List<CreatorTaskItem>?
)
