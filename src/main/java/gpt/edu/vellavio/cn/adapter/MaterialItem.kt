/*
 * Display text and a drawable resource for one material row.
 */
package gpt.edu.vellavio.cn.adapter

data class MaterialItem(
    val titleText: String,
    val usageText: String,
    val tokenText: String,
    val thumbRes: Int          // R.drawable.xxx
)
