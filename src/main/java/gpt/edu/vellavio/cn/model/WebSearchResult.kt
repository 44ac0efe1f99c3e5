/*
 * Maps one web search hit read from JSON through Gson, and every field is nullable because any key
 * may be missing.
 */
package gpt.edu.vellavio.cn.model

import com.google.gson.annotations.SerializedName

/**
 * The main_content key fills mainContent, while every other key matches its property name.
 */
data class WebSearchResult(
    @SerializedName("title") val title: String?,
    @SerializedName("snippet") val snippet: String?,
    @SerializedName("main_content") val mainContent: String?,
    @SerializedName("cardType") val cardType: String?,
    @SerializedName("link") val link: String?,
    @SerializedName("displayLink") val displayLink: String?,
)
