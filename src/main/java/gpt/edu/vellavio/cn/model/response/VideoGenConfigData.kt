/*
 * Holds video and image settings as raw Gson JsonObject trees, leaving their inner keys unmapped.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.JsonObject

data class VideoGenConfigData(
    val video: JsonObject?,
    val image: JsonObject?
)
