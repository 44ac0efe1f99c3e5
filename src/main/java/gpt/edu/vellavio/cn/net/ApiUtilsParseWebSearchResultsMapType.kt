/*
 * Captures Map<String, Any?> as a Gson TypeToken, keeping the generic type at runtime.
 */
package gpt.edu.vellavio.cn.net

import com.google.gson.reflect.TypeToken

private class ParseWebSearchResultsMapType : TypeToken<Map<String, Any?>>()
