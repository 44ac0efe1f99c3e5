/*
 * Gson model for the signed upload policy block; SerializedName maps snake_case JSON keys onto
 * camelCase properties, and unannotated fields match by name.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

/**
 * Carries its own key id, secret and security token alongside the policy, signature and host
 * fields.
 */
data class OssSecurityToken(
    val policy: String?,
    @SerializedName("x_oss_signature_version") val xOssSignatureVersion: String?,
    @SerializedName("x_oss_credential") val xOssCredential: String?,
    @SerializedName("x_oss_date") val xOssDate: String?,
    val signature: String?,
    val host: String?,
    val dir: String?,
    @SerializedName("access_key_id") val accessKeyId: String?,
    @SerializedName("access_key_secret") val accessKeySecret: String?,
    @SerializedName("security_token") val securityToken: String?
)
