package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/**
 * 服务端接口返回原始的对象
 */
data class ChatOssTokenWrapper(
    @SerializedName("error_code")
    val errorCode: Int? = null,

    @SerializedName("error_msg")
    val errorMsg: String? = null,

    val credentials: ChatOssTokenResponse? = null,
)
