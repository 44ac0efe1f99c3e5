package gpt.edu.vellavio.cn.model.response

/** 代币支付订单 */
data class CreditOrderItem(
    val id: Int = 0,
    val package_id: Int = 0,
    /** 基础代币数 */
    val credits: Int = 0,
    /** 赠送代币数 */
    val bonus_credits: Int = 0,
    /** 总代币数 */
    val total_credits: Int = 0,
    /** 支付金额 */
    val total_fee: String = "",
    val transaction_id: String = "",
    val time_end: String = "",
    /** 订单产生后的代币余额 */
    val balance_after: Int = 0,
    val created_at: String = "",
)
