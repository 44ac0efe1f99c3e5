/*
 * Polls the contract charge status for the given code every two seconds, up to 30 times. Each
 * reply's error_code decides the outcome: 200 completes the purchase and closes the dialog, 201
 * and 202 keep polling, and any other code shows its message and stops. Every exit path dismisses
 * LoadingDialog.
 */
package gpt.edu.vellavio.cn.dialog

import android.util.Log
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.ApiUtils
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * VipBtmDialog.pollContractCheck 中轮询签约扣款状态的协程主体。
 */

internal suspend fun pollContractCheck(code: String, d: VipBtmDialog) {
    var attempt = 0
    val maxAttempts = 30 // 2s×30 = 60s
    while (attempt < maxAttempts) {
        // The delay comes before each request, so the first check happens two seconds after the
        // call.
        delay(2000.milliseconds)
        attempt++
        Log.d(
            "VipBtmDialog",
            "轮询签约扣款状态: 第${attempt}次, contractCode=$code"
        )
        try {
            val response = ApiClient.api.checkCreditContract(code)
            d.contractCode =null
            val body = response.body()?.string()
            println("cccc========HTTP====" + body)
            // An empty body still uses up an attempt and simply retries.
            if (body == null) continue
            val jsonObject = ApiClient.gson.fromJson(body, com.google.gson.JsonObject::class.java)
            val errorCode = jsonObject.get("error_code")?.asInt
            val detail = jsonObject.get("detail")?.asString
            Log.d("VipBtmDialog", "轮询结果: error_code=$errorCode, detail=$detail")
            // A null error_code falls into else but skips the message branch, so it keeps polling
            // just as 201 and 202 do.
            when {
                errorCode == 200 -> {
                    // 扣款成功，购买完成
                    LoadingDialog.dismiss()
                    d.showToast(d.context.getString(R.string.vip_pay_success))
                    ApiUtils.refreshVideoGenConfig()
                    d.onPaySuccessRetry?.invoke()
                    d.dismiss()
                    return
                }
                errorCode == 201 -> {
                    // 继续轮询
                    continue
                }
                errorCode == 202 -> {
                    // 继续轮询
                    continue
                }
                else -> {
                    // error_code == 0 或其他，展示 error_msg
                    if (errorCode != null) {
                        val msg = jsonObject.get("error_msg")?.asString
                            ?: jsonObject.get("msg")?.asString
                            ?: d.context.getString(R.string.vip_buying)
                        LoadingDialog.dismiss()
                        d.showToast(msg)
                        return
                    }
                    // 无 error_code 时继续轮询
                }
            }
        } catch (e: Exception) {
            Log.e("VipBtmDialog", "轮询异常: ${e.message}")
            d.contractCode =null
            // 异常不立即终止，继续重试
            if (attempt >= maxAttempts) {
                LoadingDialog.dismiss()
                return
            }
        }
    }
    // Reached when all 30 attempts end in retryable replies; the user then sees the vip_buying
    // message rather than an error.
    LoadingDialog.dismiss()
    d.showToast(d.context.getString(R.string.vip_buying))
}
