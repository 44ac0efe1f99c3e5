/*
 * Holds an optional TrailerMiniProgram, and is serializable because that nested type is
 * serializable too.
 */
package cn.vellavio.ai.microvideo.data

data class TrailerShare(
    val miniprogram: TrailerMiniProgram?
) : java.io.Serializable
