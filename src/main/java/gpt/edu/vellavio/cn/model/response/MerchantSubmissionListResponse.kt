/*
 * Holds one page of submissions along with error_code, error_msg and the paging counts; every
 * field is nullable, so a missing key, including list, leaves null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class MerchantSubmissionListResponse(
    @SerializedName("error_code") val errorCode: Int? = null,
    @SerializedName("error_msg") val errorMsg: String? = null,
    val total: Int? = null,
    @SerializedName("page_num") val pageNum: Int? = null,
    @SerializedName("page_size") val pageSize: Int? = null,
    val list: List<MerchantSubmissionItem>? = null
)
