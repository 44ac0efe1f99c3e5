/*
 * Body of a product search tool reply, carried by ToolCallResult.ProductResult; every field is
 * nullable, so missing JSON keys become null.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.annotations.SerializedName

data class ToolCallResultContent(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("query") val query: String?,
    @SerializedName("total_count") val totalCount: Int?,
    @SerializedName("products") val products: List<ProductSearchResult>?,
    @SerializedName("message") val message: String?,
    @SerializedName("error_code") val errorCode: String?
)
