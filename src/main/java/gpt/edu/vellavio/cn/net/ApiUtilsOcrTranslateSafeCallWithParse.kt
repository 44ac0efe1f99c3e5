/*
 * Uploads one multipart image part to the OCR translate endpoint and maps the reply to
 * NetworkResult<TranslateResponse>. Unlike the login calls, it logs the whole response text, both
 * on success and on a parse failure. Control passes from the HTTP status, to the wrapper code, to
 * Gson parsing. An envelope code of 401 also clears stored login data and fires the token-expired
 * notification before returning.
 */
package gpt.edu.vellavio.cn.net

import android.util.Log

import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import gpt.edu.vellavio.cn.model.response.TranslateResponse
import gpt.edu.vellavio.cn.utils.SpUtils

import okhttp3.MultipartBody

/**
 * 安全调用 - OCR翻译
 * 专用于图片翻译的API调用，返回TranslateResponse类型
 * 
 * @return 成功返回数据（TranslateResponse），失败返回错误信息（Int, String, Throwable?）
 */
suspend inline fun ocrTranslateSafeCall(
    file: MultipartBody.Part
): NetworkResult<TranslateResponse> {
    return try {
        // The request goes through translateApi rather than ApiUtils.api.
        val response = ApiUtils.translateApi.ocrTranslate(file)
        val url = response.raw().request.url.toString()
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")
        if (response.isSuccessful) {
            val body = response.body()
            if (body != null) {
                val raw = body.string()
                Log.d("NetworkExt", "返回数据: $raw")
                // 先按后台统一包裹结构判定
                val jsonObj = ApiClient.gson.fromJson(raw, JsonObject::class.java)
                val codeValue = jsonObj.get("code")?.asInt ?: jsonObj.get("error_code")?.asInt
                // Only a present code other than 200 counts as a failure; for example,
                // {"error_code":401} clears login state and returns error(401) with the fixed
                // fallback message.
                if (codeValue != null && codeValue != 200) {
                    val msgVal = jsonObj.get("error_msg")?.asString ?: jsonObj.get("msg")?.asString ?: jsonObj.get("message")?.asString ?: "请求失败"
                    // 401：清除登录数据并通知登录过期
                    if (codeValue == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }
                    return NetworkResult.error(codeValue, msgVal)
                }
                // 非包裹结构或 code==200，尝试映射为泛型数据
                val result: TranslateResponse = if (TranslateResponse::class.java == String::class.java) {
                    raw as TranslateResponse
                } else {
                    return try {
                        val parsed = ApiClient.gson.fromJson(raw, TranslateResponse::class.java)
                        NetworkResult.success(parsed)
                    } catch (e: JsonSyntaxException) {
                        Log.e("NetworkExt", "JSON 解析错误: $raw", e)
                        NetworkResult.error(-4, "数据解析失败", e)
                    }
                }
                NetworkResult.success(result)
            } else {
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
