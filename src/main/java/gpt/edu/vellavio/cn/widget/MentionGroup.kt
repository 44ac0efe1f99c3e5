/*
 * Span marker covering a whole mention chip, carrying its media path and type.
 */
package gpt.edu.vellavio.cn.widget

import gpt.edu.vellavio.cn.adapter.RefMediaType

class MentionGroup(
    val mediaPath: String? = null,
    val type: RefMediaType? = null
)
