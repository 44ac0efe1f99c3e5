package gpt.edu.vellavio.cn.model.response

import androidx.annotation.DrawableRes

/** One token-detail section: title, icon and its rows (built on the client, not parsed). */
data class TokenInfoSection(
    val title: String,
    @DrawableRes val icon: Int,
    val rows: List<TokenInfoRow>
)
