/*
 * Calls getGoodsPromotionUrl on ApiUtils.streamApi with the given goods sign and turns the reply
 * into a NetworkResult<GoodsUrlResponse> instead of throwing. A 2xx body is read once as text,
 * checked for an error code carried inside the JSON, and then mapped onto GoodsUrlResponse with
 * ApiClient.gson. Non-2xx replies go to handleHttpErrorInternal, and exceptions go to
 * handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.response.GoodsUrlResponse

suspend fun getGoodsPromotionUrl(goodsSign: String): NetworkResult<GoodsUrlResponse> {
    return try {
        val mApi = ApiUtils.streamApi
        val response = mApi.getGoodsPromotionUrl(goodsSign)

        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // An OkHttp body can be read only once, so the text is kept here and reused for
                // both the error check and the typed parse.
                val bodyString = body.string()
                Log.d("NetworkExt", "返回数据: $bodyString")

                val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                // "code" is checked before "error_code". If neither field is present, errorCode is
                // null and the reply counts as success: {"data":{...}} goes on to parsing, while
                // {"error_code":500} fails.
                val errorCode = json.get("code")?.asInt ?: json.get("error_code")?.asInt

                // A body that is not a JSON object, or a non-numeric code, throws before this
                // point and ends in the outer catch.
                if (errorCode != null && errorCode != 200) {
                    val errorMsg = json.get("error_msg")?.asString
                        ?: json.get("msg")?.asString
                        ?: json.get("message")?.asString
                        ?: "请求失败"
                    // 检查是否是 401 认证失败
                    if (errorCode == 401) {
                        // 清除登录数据
                        gpt.edu.vellavio.cn.utils.SpUtils.clearLoginData()
                        // 通知 token 过期
                        gpt.edu.vellavio.cn.utils.SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(errorCode, errorMsg)
                }

                if (GoodsUrlResponse::class.java == String::class.java) {
                    return NetworkResult.success(bodyString) as NetworkResult<GoodsUrlResponse>
                }

                try {
                    val data = ApiClient.gson.fromJson(bodyString, GoodsUrlResponse::class.java)
                    return NetworkResult.success(data)
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                    // -4 marks a 2xx reply whose JSON does not fit GoodsUrlResponse.
                    return NetworkResult.error(-4, "数据解析失败", e)
                }
            }

            return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal<GoodsUrlResponse>(
                response.code(),
                response.message(),
                response.errorBody()?.string()
            ) as NetworkResult<GoodsUrlResponse>
        }
    } catch (e: Exception) {
        return handleExceptionInternal<GoodsUrlResponse>(e) as NetworkResult<GoodsUrlResponse>
    }
}
