/*
 * Pairs an integer id with a name; equality compares both fields.
 */
package cn.vellavio.ai.microvideo.data

data class Country(
    val id: Int,
    val name: String,
)
