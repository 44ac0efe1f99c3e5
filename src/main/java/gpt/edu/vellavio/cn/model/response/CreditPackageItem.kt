/*
 * Holds one purchasable credit package decoded from JSON by Gson. Annotated fields take their JSON
 * key from @SerializedName, while unannotated ones such as package_name and agreement_url must
 * match the JSON key by property name.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * Nullable fields, such as the Ug-suffixed variants and version, can be missing from the JSON.
 * Non-null ones like credits and hot are expected in every entry.
 */
data class CreditPackageItem(
    val id: Int,
    val package_name: String,

    @SerializedName("package_name_ug")
    val packageNameUg: String,

    val credits: Long,
    val price: Double,
    @SerializedName("original_price")
    val originalPrice: Double,
    @SerializedName("bonus_credits")
    val bonusCredits: Int,
    @SerializedName("product_type")
    val productType: String,
    val category: String,

    @SerializedName("category_ug")
    val categoryUg: String? = null,

    @SerializedName("duration_days")
    val durationDays: Int,
    val hot: Boolean,
    val details: PackageDetails?,
    @SerializedName("purchase_type")
    val purchaseType: String? = null,

    val agreement_url: String? = "",

    val description: String? = null,
    @SerializedName("description_ug")
    val descriptionUg: String? = null,
    @SerializedName("token_group")
    val tokenGroup: String? = null,

    @SerializedName("version")
    val version: String? = null
)
