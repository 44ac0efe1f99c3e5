/*
 * Carries preformatted badge, token, views and income texts plus two gradient end values for one
 * level row.
 */
package gpt.edu.vellavio.cn.adapter

data class CreatorLevelItem(
    val badgeText: String,
    val tokenText: String,
    val viewsText: String,
    val incomeText: String,
    val gradientStart: Int,
    val gradientEnd: Int
)
