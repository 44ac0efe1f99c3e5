/*
 * Describes one agent, with name, subtitle and description variants for each language, icon
 * references, a sort order and flags for call features.
 */
package gpt.edu.vellavio.cn.model.response

/**
 * Properties keep their snake_case names, so they match the JSON keys without annotations.
 */
data class AgentItem(
    val id: String,
    val name: String,
    val name_zh: String,
    val name_ug: String,
    val title: String,
    val subtitle: String,
    val subtitle_zh: String,
    val subtitle_ug: String,
    val description: String,
    val description_zh: String,
    val description_ug: String,
    val icon: String,
    val icon_url: String,
    val icon_path: String,
    val icon_key: String,
    val accent_color: String,
    val sort_order: Int,
    val supports_audio_call: Boolean,
    val supports_video_call: Boolean,
    val client_actions_enabled: Boolean
)
