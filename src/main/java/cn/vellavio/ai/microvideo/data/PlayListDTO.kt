package cn.vellavio.ai.microvideo.data

import java.io.Serializable

/**
 * 说明：
 * url：素材链接
 * width:宽,
 * height：高
 */
data class PlayListDTO (
    val id: String,
    val url: String,
    val width: Int?,
    val height: Int?,
): Serializable
