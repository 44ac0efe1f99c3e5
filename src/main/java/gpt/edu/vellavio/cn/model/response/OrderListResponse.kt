/*
 * Holds a total count and a credit order list that may be null.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class OrderListResponse(
    val total:Int=0,
    @SerializedName("credit_order_list") val credit_order_list:List<CreditOrderItem>?=null
)
