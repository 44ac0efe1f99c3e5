/*
 * Groups a share link with its H5 and mini-program details, all non-null.
 */
package cn.vellavio.ai.microvideo.data

data class Share(
    val link: String,
    val wechat_moments: String,
    val wechat_contact: String,
    val items: ShareItems,
    val h5: H5Info,
    val miniprogram: MiniProgramInfo

)
