/*
 * Pairs H5 details with mini-program details that, unlike in Share, may be null.
 */
package cn.vellavio.ai.microvideo.data

data class ShareItems(
    val h5: H5Info,
    val miniprogram: MiniProgramInfo?
)
