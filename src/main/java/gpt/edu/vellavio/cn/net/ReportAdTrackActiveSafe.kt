/*
 * Reports an app activation for ad tracking by sending a device ID, the device model and the
 * package name, and returns the raw JSON reply. A non-2xx reply goes to handleHttpErrorInternal.
 * An in-body code other than 200 becomes an error result, and a 401 also clears login data. Any
 * thrown exception goes to handleExceptionInternal.
 */
package gpt.edu.vellavio.cn.net

import android.os.Build
import android.provider.Settings
import android.util.Log
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.utils.SpUtils

/**
 * 上报广告跟踪激活统计
 *
 * @return NetworkResult<String> 包装的响应数据
 */
suspend fun reportAdTrackActiveSafe(): NetworkResult<String> {
    return try {
        // 获取必要参数
        val did = Settings.Secure.getString(
            MyApp.instance.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: ""

        // The value sent as brand is the model string from Build.MODEL.
        val brand = Build.MODEL
        val bundleId = MyApp.instance.packageName

        // oaid is always sent as null and oaidLimitedTrack as 0, so only did, brand and bundleId
        // change from device to device.
        val response = ApiUtils.api.reportAdTrackActive(
            did = did,
            oaid = null,
            oaidLimitedTrack = 0,
            brand = brand,
            bundleId = bundleId
        )

        val url = response.raw().request.url
        val code = response.code()
        Log.d("NetworkExt", "请求: $url, 响应码: $code")

        if (response.isSuccessful) {
            val responseBody = response.body()
            val jsonString = responseBody?.string()

            if (jsonString != null) {
                Log.d("NetworkExt", "返回数据: $jsonString")
                // 解析JSON检查错误码
                val jsonObject = ApiClient.gson.fromJson(jsonString, JsonObject::class.java)
                val errorCode = jsonObject.get("code")?.asInt
                    ?: jsonObject.get("error_code")?.asInt

                // For example, a reply of {"error_code":500,"message":"m"} returns error(500,
                // "m"); a 401 code also clears login data and signals token expiry.
                if (errorCode != null && errorCode != 200) {
                    val errorMsg = jsonObject.get("error_msg")?.asString
                        ?: jsonObject.get("msg")?.asString
                        ?: jsonObject.get("message")?.asString
                        ?: "请求失败"

                    // token 过期处理
                    if (errorCode == 401) {
                        SpUtils.clearLoginData()
                        SpUtils.notifyTokenExpired()
                    }

                    return NetworkResult.error(errorCode, errorMsg)
                }

                // 成功，返回原始JSON字符串
                NetworkResult.success(jsonString)
            } else {
                NetworkResult.error(message = "响应数据为空")
            }
        } else {
            handleHttpErrorInternal(
                code = response.code(),
                message = response.message(),
                errorBody = response.errorBody()?.string()
            )
        }
    } catch (e: Exception) {
        handleExceptionInternal(e)
    }
}
