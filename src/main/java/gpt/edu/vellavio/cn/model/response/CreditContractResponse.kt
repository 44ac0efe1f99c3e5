/*
 * Holds contract-signing fields decoded from JSON: contract code, pre-entrust id, mini-program
 * username and path, plus sign and nonce_str values, all nullable.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CreditContractResponse(
    @SerializedName("contract_code")
    val contractCode: String?,
    @SerializedName("pre_entrustweb_id")
    val preEntrustwebId: String?,
    @SerializedName("miniprogram_username")
    val miniprogramUsername: String?,
    @SerializedName("miniprogram_path")
    val miniprogramPath: String?,
    val sign: String?,
    @SerializedName("nonce_str")
    val nonceStr: String?
)
