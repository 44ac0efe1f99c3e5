package gpt.edu.vellavio.vellavio.network

import com.google.gson.reflect.TypeToken

/**
 * Helper class to get Type for List<WebSearchResult>
 */
internal class WebSearchResultListType : TypeToken<List<WebSearchResult>>()
