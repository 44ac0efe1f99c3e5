/*
 * Holds a login response mapped from snake_case JSON keys. It carries the access token with its
 * expiry values, user identifiers, VIP and plan flags, and word counts.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Fields
 * missing from the JSON keep these zero, empty or false values.
 */
data class LoginModel(
    @SerializedName("expires_in")
    val expiresIn: Long = 0,
    @SerializedName("expires_time")
    val expiresTime: Long = 0,
    @SerializedName("vip_expire")
    val vipExpire: String = "",
    @SerializedName("access_token")
    val accessToken: String = "",
    val unionid: String = "",
    val openid: String = "",
    val phone: String = "",
    val md5: String = "",
    val id: Int = 0,
    val status: Int = 0,
    val timestamp: Long = 0,
    @SerializedName("word_total")
    val wordTotal: Int = 0,
    @SerializedName("original_word_total")
    val originalWordTotal: Int = 0,
    val vip: Boolean = false,
    @SerializedName("is_plus")
    val isPlus: Boolean = false,
    @SerializedName("is_free")
    val isFree: Boolean = false,
    @SerializedName("merchant_no")
    val merchantNo: String = "",
    @SerializedName("creator_no")
    val creatorNo: String = "",
)
