/*
 * Holds one tag; iconRes here is an Int, unlike ShoppingPlatform's String.
 */
package gpt.edu.vellavio.cn.model

data class TagItem(
    val iconRes: Int,
    val text: String,
    val id: Int,
    val description: String
)
