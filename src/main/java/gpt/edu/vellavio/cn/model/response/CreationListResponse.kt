/*
 * Holds one page of creation list results from the server along with an error code and message;
 * every field is nullable.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreationListResponse(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("error_msg") val errorMsg: String? = null,
    val list: List<CreationListItem>? = null,
    val total: Int? = null,
    @SerializedName("page_num") val pageNum: Int? = null,
    @SerializedName("page_size") val pageSize: Int? = null
)
