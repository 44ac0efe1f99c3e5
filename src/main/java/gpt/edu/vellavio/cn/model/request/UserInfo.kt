/*
 * User location, coordinates and mobile, each stored under a snake_case JSON key and defaulting to
 * an empty string.
 */
package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("location_str")             val locationStr: String = "",
    @SerializedName("longitude_and_latitude")   val longitudeAndLatitude: String = "",
    @SerializedName("mobile")                   val mobile: String = ""
)
