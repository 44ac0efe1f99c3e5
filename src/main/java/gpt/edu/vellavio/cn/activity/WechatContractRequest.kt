/*
 * Asks the server to create a WeChat contract for a package, then either hands the parsed contract
 * to WechatHelper.contract or shows the error message. The network call, body reading and parsing
 * run on the IO dispatcher and produce a NetworkResult. The body is first checked as a generic
 * JsonObject for a status code and only then parsed into CreditContractResponse, so an HTTP 200
 * reply that carries an error code becomes an Error. A 401 status clears stored login data and
 * signals token expiry.
 */
package gpt.edu.vellavio.cn.activity

import android.util.Log
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.LoadingDialog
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

@Suppress("UNCHECKED_CAST")
internal suspend fun requestWechatContract(packageId: Int, activity: VipManageActivity) {
    // withContext returns the NetworkResult that the try block ends with, and any exception from
    // the call or from reading the body goes to handleExceptionInternal.
    val result = withContext<NetworkResult<CreditContractResponse>>(Dispatchers.IO) {
        try {
            val response = ApiClient.api.createCreditContract(
                CreditPayRequest("YOUR_WECHAT_APP_ID", packageId)
            )
            Log.d("NetworkExt", "请求: ${response.raw().request.url}, 响应码: ${response.code()}")
            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    // An OkHttp body can be read only once, so the string is kept and reused for
                    // logging, for the status check and for typed parsing.
                    val bodyString = body.string()
                    Log.d("NetworkExt", "返回数据: $bodyString")
                    val json = ApiClient.gson.fromJson(bodyString, JsonObject::class.java)
                    // The server reports its status either as "code" or as "error_code"
                    val code = json.get("code")?.asInt ?: json.get("error_code")?.asInt
                    // A missing code counts as success. For example, {"error_code":500,"msg":"x"}
                    // yields Error(500, "x"), and the message keys are tried in the order
                    // error_msg, msg, message.
                    if (code != null && code != 200) {
                        val message = json.get("error_msg")?.asString
                            ?: json.get("msg")?.asString
                            ?: json.get("message")?.asString
                            ?: "请求失败"
                        if (code == 401) {
                            SpUtils.clearLoginData()
                            SpUtils.notifyTokenExpired()
                        }
                        NetworkResult.error(code, message)
                    } else if (CreditContractResponse::class.java == String::class.java) {
                        NetworkResult.success(bodyString) as NetworkResult<CreditContractResponse>
                    } else {
                        try {
                            NetworkResult.success(
                                ApiClient.gson.fromJson(bodyString, CreditContractResponse::class.java)
                            )
                        } catch (e: JsonSyntaxException) {
                            Log.e("NetworkExt", "JSON 解析错误: $bodyString", e)
                            // -4 marks a body that passed the status check but did not fit
                            // CreditContractResponse.
                            NetworkResult.error(-4, "数据解析失败", e)
                        }
                    }
                } else {
                    NetworkResult.error(message = "响应数据为空")
                }
            } else {
                handleHttpErrorInternal(response.code(), response.message(), response.errorBody()?.string())
            }
        } catch (e: Exception) {
            handleExceptionInternal(e)
        }
    }
    // This runs after withContext returns, on the caller's context, so the dialog closes on
    // success and on failure alike.
    LoadingDialog.dismiss()
    if (result is NetworkResult.Success) {
        val response = result.data

        Log.d(
            "VipManage",
            "签约接口成功: packageId=$packageId, response=$response"
        )

        // contractCode is stored on the activity before the WeChat launch, whether or not that
        // launch succeeds.
        activity.contractCode = response.contractCode
        val contracted = WechatHelper.contract(
            activity,
            response
        )
        // A failed launch only logs and shows the vip_buying string, and no Error result is
        // produced.
        if (!contracted) {
            Log.e("VipManage", "拉起微信小程序签约失败")
            activity.showToast(activity.getString(R.string.vip_buying))
        }
    }
    if (result is NetworkResult.Error) {
        Log.e(
            "VipManage",
            "签约接口失败: packageId=$packageId, code=${result.code}, msg=${result.message}"
        )
        activity.showToast(result.message)
    }
}
