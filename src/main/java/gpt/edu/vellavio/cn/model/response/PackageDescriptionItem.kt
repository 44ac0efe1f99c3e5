/*
 * Carries one description row parsed by Gson; icon_url maps to iconUrl, while the snake_case
 * fields match their JSON keys directly.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class PackageDescriptionItem(
    val time: String? = null,

    @SerializedName("icon_url")
    val iconUrl: String? = null,

    val resolution: String? = null,

    val type: String? = null,

   val price_str: String? = null,

    val preferential_price_str: String? = null,
)
