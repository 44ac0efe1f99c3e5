package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

/**
 * 多模态请求内容，携带图片地址列表。
 */
data class MultiModal(
    @SerializedName("images")
    val images: List<String> = emptyList()

)
