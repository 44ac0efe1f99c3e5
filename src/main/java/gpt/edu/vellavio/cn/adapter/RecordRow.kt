/*
 * One labelled value line in a record card, with colour and style.
 */
package gpt.edu.vellavio.cn.adapter

import androidx.annotation.StringRes

data class RecordRow(
    val value: String,
    val valueColor: String,   // e.g. "#4CAF50"
    @StringRes val labelRes: Int,
    val timeStyle: Boolean = false,
)
