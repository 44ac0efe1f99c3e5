/*
 * Gson maps error_code and error_msg onto camelCase fields; creator and merchant each hold a
 * JoinRoleGuide; all fields nullable.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class JoinGuideResponse(
    @SerializedName("error_code")
    val errorCode: Int?,
    @SerializedName("error_msg")
    val errorMsg: String?,
    val creator: JoinRoleGuide?,
    val merchant: JoinRoleGuide?
)
