/*
 * Asks the server to create a credit contract for a package and parses the raw body into a
 * NetworkResult on Dispatchers.IO. Back on the caller's context, it dismisses the loading dialog
 * and acts on the result. On success, it stores contractCode, starts pollContractCheck and then
 * launches WeChat signing. On error, it shows the message as a toast.
 */
package gpt.edu.vellavio.cn.dialog

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.request.CreditPayRequest
import gpt.edu.vellavio.cn.model.response.CreditContractResponse
import gpt.edu.vellavio.cn.net.ApiClient
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.net.handleExceptionInternal
import gpt.edu.vellavio.cn.net.handleHttpErrorInternal
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.wxapi.WechatHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 请求微信生成合同并拉起签约。
 */
internal suspend fun VipBtmDialog.requestWechatContract(packageId: Int) {
    val clientId = "YOUR_WECHAT_APP_ID"
    val result: NetworkResult<CreditContractResponse> = withContext(Dispatchers.IO) {
        try {
            val response = ApiClient.api.createCreditContract(CreditPayRequest(clientId, packageId))
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            // Non-2xx HTTP statuses skip body parsing and go straight to handleHttpErrorInternal
            // with the status, reason and error body text.
            if (response.isSuccessful) {
                val responseBody = response.body()
                if (responseBody != null) {
                    // The body is read once into a string so it can be parsed twice: first as a
                    // generic JsonObject to check the business code, then into the typed response.
                    val bodyString = responseBody.string()
                    Log.d("NetworkExt", "返回数据: $bodyString")
                    val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                    // 业务码可能在 code 或 error_code 中
                    val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
                    // A missing code, or 200, counts as success, and any other value, e.g. 401 or
                    // 500, becomes an error result; code is checked before error_code.
                    return@withContext if (code != null && code != 200) {
                        // The message comes from the first field present among error_msg, msg and
                        // message, falling back to a fixed text.
                        val message = json.get("error_msg")?.asString
                            ?: json.get("msg")?.asString
                            ?: json.get("message")?.asString
                            ?: "请求失败"
                        // A 401 business code also clears stored login data and signals token
                        // expiry before the error is returned.
                        if (code == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        NetworkResult.error(code, message)
                    } else {
                        try {
                            NetworkResult.success(
                                ApiClient.gson.fromJson(bodyString, CreditContractResponse::class.java)
                            )
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                }
                // Reached only when the body is null, since both branches above return from
                // withContext.
                NetworkResult.error(message = "响应数据为空")
            } else {
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            // Exceptions from the call, body reading or parsing are turned into an error result
            // here.
            handleExceptionInternal(e)
        }
    }
    // Runs after the IO work finishes, whatever the result.
    LoadingDialog.dismiss()
    when (result) {
        is NetworkResult.Success -> {
            val payload = result.data
            // contractCode is assigned before polling starts.
            contractCode = payload.contractCode
            pollContractCheck()  // 开始轮询检查
            // When WechatHelper.contract returns false, the vip_buying string is shown as a toast;
            // polling has already been started by then.
            if (!WechatHelper.contract(context, payload)) {
                showToast(context.getString(R.string.vip_buying))
            }
        }

        is NetworkResult.Error -> showToast(result.message)
        else -> Unit
    }
}
