package gpt.edu.vellavio.cn.model.response

/**
 * 通用智能问答响应
 *
 * 业务成功判定：
 * - [code] == 200
 * - 且 [data] 非空
 */
data class SmartVoiceResponse(
    /** 业务状态码，200 表示成功 */
    val code: Int,

    /** 状态信息 */
    val msg: String?,

    /** 返回数据 */
    val data: String?
) {
    /**
     * An empty data string counts as failure even when code is 200.
     */
    val isSuccess: Boolean
        get() = code == 200 && !data.isNullOrEmpty()
}
