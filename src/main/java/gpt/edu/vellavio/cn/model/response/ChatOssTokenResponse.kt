/*
 * Holds temporary storage credentials parsed from JSON, with snake_case keys mapped through Gson
 * annotations. Readiness and region are computed on each call from the stored fields.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 服务端接口返回后解析的对象
 */
data class ChatOssTokenResponse(
    @SerializedName("access_key_id")
    val accessKeyId: String? = null,

    @SerializedName("access_key_secret")
    val accessKeySecret: String? = null,

    @SerializedName("security_token")
    val securityToken: String? = null,

    val expiration: String? = null,

    val endpoint: String? = null,

    val bucket: String? = null,

    val dir: String? = null,

    @SerializedName("content_type_map")
    val contentTypeMap: Map<String, String>? = null
) {
    /**
     * True only when all five connection fields are non-blank; expiration, dir and contentTypeMap
     * may still be null.
     */
    val isValid: Boolean
        get() = !accessKeyId.isNullOrBlank() &&
                !accessKeySecret.isNullOrBlank() &&
                !securityToken.isNullOrBlank() &&
                !endpoint.isNullOrBlank() &&
                !bucket.isNullOrBlank()

    // Region is the endpoint's first host label
    fun getRegion(): String {
        // For "a.b.com" this gives "a". A dotless endpoint is returned whole, a blank one gives
        // "", and only null uses the default.
        return endpoint?.substringBefore(".") ?: "oss-cn-beijing"
    }
}
