/*
 * Holds the string and drawable resource ids for one creation center entry.
 */
package gpt.edu.vellavio.cn.adapter

data class CreationCenterEntry(
    val titleRes: Int,
    val subtitleRes: Int,
    val bgRes: Int
)
