/*
 * A reference picture from a drawable resource or URL, with optional type.
 */
package gpt.edu.vellavio.cn.adapter

import androidx.annotation.DrawableRes

data class RefImage(
    @DrawableRes val res: Int? = null,
    val url: String? = null,
    val type: String? = null
)
