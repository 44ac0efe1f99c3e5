package gpt.edu.vellavio.vellavio.network

import com.google.gson.reflect.TypeToken
import gpt.edu.vellavio.cn.model.WebSearchResult

/**
 * Helper class to get Type for List<WebSearchResult>
 */
internal class WebSearchResultListType : TypeToken<List<WebSearchResult>>()
