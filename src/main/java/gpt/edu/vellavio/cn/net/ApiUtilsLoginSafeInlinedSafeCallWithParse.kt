/*
 * Posts a LoginRequest through ApiUtils.api.login and maps the reply to NetworkResult<LoginModel>,
 * following the same steps as loginInlinedSafeCall. Only the body length is logged, never its
 * text, and an envelope code of 401 also clears stored login data and fires the token-expired
 * notice.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.model.request.LoginRequest
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 安全调用 - LoginSafe
 * 
 * @return 成功返回数据（LoginModel），失败返回错误信息（Int, String, Throwable?）
 */
suspend inline fun loginSafeInlinedSafeCall(
    request: LoginRequest
): NetworkResult<LoginModel> {
    return try {
        val response = ApiUtils.api.login(request)
        val url = response.raw().request.url.toString()
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                // string() drains the body, so every later check works on this one copy.
                val raw = body.string()
                // 登录响应含凭证，只记录长度
                Log.d("NetworkExt", "返回数据长度: ${raw.length}")
                // 先按后台统一包裹结构判定
                val jsonObj = ApiClient.gson.fromJson(raw, JsonObject::class.java)
                // A missing code falls back to error_code; when both are missing, codeValue is
                // null and the wrapper check is skipped.
                val codeValue = jsonObj.get("code")?.asInt ?: jsonObj.get("error_code")?.asInt
                if (codeValue != null && codeValue != 200) {
                    // The message is looked up as error_msg, then msg, then message, with a fixed
                    // fallback text when none is present.
                    val msgVal = jsonObj.get("error_msg")?.asString ?: jsonObj.get("msg")?.asString ?: jsonObj.get("message")?.asString ?: "请求失败"
                    // 401：清除登录数据并通知登录过期
                    if (codeValue == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(codeValue, msgVal)
                }
                // 非包裹结构或 code==200，尝试映射为泛型数据
                val result: LoginModel = if (LoginModel::class.java == String::class.java) {
                    raw as LoginModel
                } else {
                    // A JsonSyntaxException here becomes error(-4) with the cause attached,
                    // instead of reaching handleExceptionInternal.
                    return try {
                        val parsed = ApiClient.gson.fromJson(raw, LoginModel::class.java)
                        NetworkResult.success(parsed)
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误", e)
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                }
                NetworkResult.success(result)
            } else {
                // A successful status with an empty body gives an error result without an explicit
                // code.
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            // 处理 HTTP 错误
            handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
        }
    } catch (e: Exception) {
        // 处理异常
        handleExceptionInternal(e)
    }
}
