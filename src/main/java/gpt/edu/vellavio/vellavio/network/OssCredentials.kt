/*
 * Gson model for the credentials block of the token response; every field is nullable, so callers
 * must check each before use.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

data class OssCredentials(
    @SerializedName("access_key_id") val accessKeyId: String?,
    @SerializedName("access_key_secret") val accessKeySecret: String?,
    @SerializedName("security_token") val securityToken: String?,
    val expiration: String?,
    val endpoint: String?,
    val bucket: String?,
    val dir: String?
)
