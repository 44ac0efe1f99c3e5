/*
 * Captures Map<String, Any?> as a Gson TypeToken for reading one JSON object as a map.
 */
package gpt.edu.vellavio.cn.net

import com.google.gson.reflect.TypeToken

private class ParseProductsItemsMapType : TypeToken<Map<String, Any?>>()
