/*
 * A month heading with its rows, grouped into divider-separated blocks.
 */
package gpt.edu.vellavio.cn.adapter

data class RecordSection(
    val month: String,
    val groups: List<List<RecordRow>>,
)
