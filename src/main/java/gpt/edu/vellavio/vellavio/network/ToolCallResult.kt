package gpt.edu.vellavio.vellavio.network

/**
 * Sealed, so a when over it covers both result kinds without an else branch.
 */
sealed class ToolCallResult {
    data class ProductResult(
        val content: ToolCallResultContent
    ) : ToolCallResult()

    data class WebResult(
        val results: List<WebSearchResult>
    ) : ToolCallResult()
}
