/*
 * Holds fields for one parameter row: duration value, bounds and auto flag, plus chip labels,
 * icons and selection.
 */
package gpt.edu.vellavio.cn.adapter

data class ParamsInfoItem(
    val type: ParamsInfoType,
    val key: String,
    val title: String = "",
    val chipOptions: List<String> = emptyList(),
    val chipIconUrls: List<String> = emptyList(),
    val chipIconResIds: List<Int> = emptyList(),
    val chipSelectedIndex: Int = 0,
    val durationSec: Int = 5,
    val durationMin: Int = 5,
    val durationMax: Int = 15,
    val durationAuto: Boolean = false
)
