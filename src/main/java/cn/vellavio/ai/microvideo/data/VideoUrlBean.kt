/*
 * Holds one nullable video record in a Serializable wrapper.
 */
package cn.vellavio.ai.microvideo.data

import java.io.Serializable

data class VideoUrlBean(
    val video: VideoUrlVideoDTO?
): Serializable
