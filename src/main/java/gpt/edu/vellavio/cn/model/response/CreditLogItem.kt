package gpt.edu.vellavio.cn.model.response

/** 代币变动日志 */
data class CreditLogItem(
    val id: Int = 0,
    /** 动作 */
    val action: String = "",
    /** 代币变动数量 */
    val credits: Int = 0,
    /** 代币数量（格式化） */
    val tokens_str: String = "",
    /** 变动后余额 */
    val balance_after: Int = 0,
    /** 来源类型 */
    val source_type: String = "",
    val reference_id: String = "",
    val description: String = "",
    val created_at: String = "",
)
