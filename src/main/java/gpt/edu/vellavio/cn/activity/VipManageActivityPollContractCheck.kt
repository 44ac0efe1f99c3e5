/*
 * Polls the contract check endpoint for one contract code until the deduction succeeds, fails, or
 * runs out of attempts, and drives the activity's loading dialog, toasts and finish. Each attempt
 * waits two seconds first, so the first request goes out after 2 s and thirty attempts span about
 * 60 s plus request time. Error code 200 ends in success and closes the activity; 201, 202 or a
 * missing code keeps polling; any other code stops with the server's message. Every exit path
 * dismisses the loading dialog.
 */
package gpt.edu.vellavio.cn.activity

import android.util.Log
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.ApiUtils
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

internal class VipManageActivityPollContractCheck(
    private val code: String,
    private val activity: VipManageActivity,
) {
    suspend operator fun invoke() {
        val maxRetries = 30 // 最多轮询30次(60秒)
        // i runs from 0 to 29; both return@repeat and falling through move on to the next attempt.
        repeat(maxRetries) { i ->
            delay(2000.milliseconds) // 每2秒轮询一次
            
            Log.d("VipManage", "轮询签约扣款状态: 第${i + 1}次, contractCode=$code")
            
            try {
                val response = ApiClient.api.checkCreditContract(code)
                val responseBody = response.body()?.string()
                println("cccc========HTTP====$responseBody")

                // A null body, as Retrofit gives for an error status, counts as no answer and
                // polling goes on.
                if (responseBody != null) {
                    val jsonObject = ApiClient.gson.fromJson(
                        responseBody,
                        com.google.gson.JsonObject::class.java
                    )
                    
                    // 获取错误码
                    val errorCode = jsonObject.get("error_code")?.asInt
                    
                    val detail = jsonObject.get("detail")?.asString
                    Log.d("VipManage", "轮询结果: error_code=$errorCode, detail=$detail")
                    
                    when (errorCode) {
                        200 -> {
                            // 签约扣款成功
                            LoadingDialog.dismiss()
                            activity.showToast(activity.getString(R.string.vip_pay_success))
                            ApiUtils.refreshVideoGenConfig()
                            activity.finish()
                            // Because repeat is inline, this return leaves invoke itself and skips
                            // the timeout toast below.
                            return
                        }
                        // return@repeat ends only this iteration; the next one starts with a fresh
                        // 2 s delay.
                        201, 202, null -> {
                            // 继续轮询
                            return@repeat
                        }
                        else -> {
                            // 其他错误码,停止轮询并提示错误
                            LoadingDialog.dismiss()
                            
                            // Falls back to the vip_buying string when the body carries no
                            // message.
                            val errorMsg = jsonObject.get("error_msg")?.asString
                                ?: jsonObject.get("msg")?.asString
                                ?: activity.getString(R.string.vip_buying)
                            activity.showToast(errorMsg)
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("VipManage", "轮询异常: ${e.message}")
                // 轮询异常不中断,继续下一次
                if (i + 1 >= maxRetries) {
                    LoadingDialog.dismiss()
                    activity.showToast(activity.getString(R.string.vip_buying))
                    return
                }
            }
        }
        
        // 超过最大轮询次数
        LoadingDialog.dismiss()
        // Reached when all 30 attempts got 201, 202, no code, no body or an earlier exception.
        activity.showToast(activity.getString(R.string.vip_buying))
    }
}
