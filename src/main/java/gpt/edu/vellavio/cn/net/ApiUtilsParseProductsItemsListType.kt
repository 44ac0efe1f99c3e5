/*
 * Captures List<Map<String, Any?>> as a Gson TypeToken, so a JSON array of objects becomes
 * string-keyed maps.
 */
package gpt.edu.vellavio.cn.net

import com.google.gson.reflect.TypeToken

private class ParseProductsItemsListType : TypeToken<List<Map<String, Any?>>>()
