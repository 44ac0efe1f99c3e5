/*
 * Token endpoint body holding an error code and message alongside optional credentials and
 * signed-token blocks, any of which may be null.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

data class OssTokenResponse(
    @SerializedName("error_msg") val errorMsg: String?,
    @SerializedName("error_code") val errorCode: Int?,
    val credentials: OssCredentials?,
    @SerializedName("oss_security_token") val ossSecurityToken: OssSecurityToken?
)
