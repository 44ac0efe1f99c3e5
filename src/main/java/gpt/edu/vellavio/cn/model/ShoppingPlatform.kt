/*
 * Describes one shopping platform; each text has a zh-suffixed twin, and iconRes is a String here.
 */
package gpt.edu.vellavio.cn.model

data class ShoppingPlatform(
    val iconRes: String,
    val name: String,
    val nameZh: String,
    val key: String,
    val search: String,
    val description_zh: String,
    val description: String,
    val shop_title_zh: String,
    val shop_title: String
)
