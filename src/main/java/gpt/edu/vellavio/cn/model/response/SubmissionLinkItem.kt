package gpt.edu.vellavio.cn.model.response

/**
 * 提交记录发布链接
 *
 * - platform: 平台
 * - url: 发布链接
 * - cart: 是否挂车（true/false）
 * - position: 是否定位（true/false）
 */
data class SubmissionLinkItem(
    val platform: String?,
    val url: String?,
    val cart: Boolean?,
    val position: Boolean?
)
