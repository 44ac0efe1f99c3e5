/*
 * Describes one role: its name, an optional ID, avatar and preview audio URLs, and gender.
 */
package gpt.edu.vellavio.cn.adapter

data class RoleItem(
    val id: Int?,
    val name: String,
    val avatarUrl: String?,
    val audioUrl: String?,
    val gender: Boolean?,
)
