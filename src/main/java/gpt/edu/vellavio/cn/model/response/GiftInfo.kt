/*
 * Carries the text for a gift offer, with title, hint, content, button and token counts, each
 * paired with a _ug variant.
 */
package gpt.edu.vellavio.cn.model.response

import java.util.ArrayList

/**
 * Every field defaults to an empty string or empty list, so an instance can be built with no
 * arguments.
 */
data class GiftInfo(
    val button: String = "",
    val button_ug: String = "",
    val hint: String = "",
    val hint_ug: String = "",
    val content: String = "",
    val content_list: ArrayList<ContentItem> = arrayListOf(),
    val content_list_ug: ArrayList<ContentItem> = arrayListOf(),
    val token_number_ug: String = "",
    val token_number: String = "",
    val title: String = "",
    val title_ug: String = "",
    val free_token: String = ""
)
