/*
 * Either a product search payload or web search results; a when over these needs no else branch.
 */
package gpt.edu.vellavio.vellavio.network

import gpt.edu.vellavio.cn.model.WebSearchResult

sealed class ToolCallResult {
    data class ProductResult(
        val content: ToolCallResultContent
    ) : ToolCallResult()

    data class WebResult(
        val results: List<WebSearchResult>
    ) : ToolCallResult()
}
