/*
 * Sends a LoginRequest to bind a phone number and returns the server's reply as
 * NetworkResult<LoginModel>. The response passes through four checks in order: transport
 * exception, HTTP status, the server code inside the body, and finally Gson mapping of the whole
 * JSON into LoginModel.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.model.request.LoginRequest
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils

// ==================== 绑定手机号 ====================
suspend fun bindPhone(request: LoginRequest): NetworkResult<LoginModel> {

    val response = try {
        ApiUtils.api.bindPhone(request)
    } catch (e: Exception) {
        return handleExceptionInternal(e)
    }

    try {
        Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")

        if (response.isSuccessful) {
            response.body()?.let { body ->
                val jsonString = body.string()
                Log.d("NetworkExt", "返回数据: $jsonString")

                // 解析服务器返回的code字段
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                val serverCode = jsonObject.get("code")?.asInt ?: jsonObject.get("error_code")?.asInt

                // 如果服务器返回了错误码，返回Error
                if (serverCode != null && serverCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // Only 401 touches stored login state; other non-200 codes just return the
                    // error. For example, {"error_code":403} leaves the session as it is.
                    if (serverCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(serverCode, errorMsg)
                }

                // 服务器返回成功，解析数据
                return try {
                    // LoginModel is the tested class, so the whole response JSON, not a nested
                    // field, is mapped into LoginModel.
                    when (LoginModel::class.java) {
                        String::class.java -> {
                            @Suppress("UNCHECKED_CAST")
                            NetworkResult.success(jsonString as LoginModel)
                        }
                        else -> NetworkResult.success(ApiClient.gson.fromJson(jsonString, LoginModel::class.java))
                    }
                } catch (e: JsonSyntaxException) {
                    Log.e("NetworkExt", "JSON 解析错误: $jsonString", e)
                    NetworkResult.error(-4, "数据解析失败", e)
                }
            } ?: return NetworkResult.error(message = "响应数据为空")
        } else {
            return handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // Any other exception after the response arrived ends here. Examples are a non-numeric
        // code where asInt fails, or a body that is not a JSON object.
        return handleExceptionInternal(e)
    }
}
