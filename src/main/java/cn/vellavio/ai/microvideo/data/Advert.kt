/*
 * Holds one list of integer slide_times; equality compares the list contents.
 */
package cn.vellavio.ai.microvideo.data

data class Advert(
    val slide_times: List<Int>
)
