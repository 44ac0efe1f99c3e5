/*
 * One mention candidate: shown name, media type and file path.
 */
package gpt.edu.vellavio.cn.widget

import gpt.edu.vellavio.cn.adapter.RefMediaType

data class MentionItem(
    val displayName: String,
    val type:        RefMediaType,
    val path:        String
)
