/*
 * Holds a withdrawal amount in yuan, which Gson writes under the JSON key amount_yuan.
 */
package gpt.edu.vellavio.cn.model.request

import com.google.gson.annotations.SerializedName

data class WithdrawApplyRequest(
    @SerializedName("amount_yuan")
    val amountYuan: Double
)
