/*
 * A page of asset items plus total, page and pageSize counters, all nullable.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class AssetListData(
    val items: List<AssetItemData>?,
    val total: Int?,
    val page: Int?,
    @SerializedName("pageSize") val pageSize: Int?
)
