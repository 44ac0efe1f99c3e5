/*
 * Groups a package's benefit lists, colours, description rows and price details; only annotated
 * fields take JSON keys different from their names.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Both benefit lists lack defaults, so Kotlin callers must pass them.
 */
data class PackageDetails(
    val ug_benefits: List<String>?,
    val zh_benefits: List<String>?,
    @SerializedName("group_color")
    val groupColor: String? = null,
    val dialog_color: String? = null,

    @SerializedName("description_list")
    val descriptionList: List<PackageDescriptionItem>? = null,

    @SerializedName("price_Information")
    val priceInformation: PackagePriceInformation? = null
)
