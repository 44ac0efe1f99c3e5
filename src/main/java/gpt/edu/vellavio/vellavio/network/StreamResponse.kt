/*
 * Models one streamed reply event; its value field stays untyped, and getProductList turns a list
 * value into ProductInfo objects.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * 流式响应数据类
 */
data class StreamResponse(
    @SerializedName("type") val type: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("value") val value: Any?,
    @SerializedName("delta") val delta: String?,
    @SerializedName("content") val content: String?
){
    /**
     * 获取商品列表
     * 如果value是List，通过Gson转换为List<ProductInfo>
     * 否则返回null
     */
    fun getProductList(): List<ProductInfo>? {
        // A missing value yields null, not an empty list.
        if (value == null) return null
        
        return when (value) {
            is List<*> -> {
                // 如果已经是List类型，直接转换
                val gson = Gson()
                // Gson gives untyped arrays as lists of maps, so writing them back to JSON and
                // parsing again maps each entry onto ProductInfo.
                gson.fromJson(
                    gson.toJson(value),
                    object : TypeToken<List<ProductInfo>>() {}.type
                )
            }
            else -> null
        }
    }
}
