/*
 * Sends the product texts to the translate service and then, on the main looper, clears the
 * circle's translating flag and shows products in the active message window. It stops the window's
 * loading indicator if the circle's request has ended. Translated copies are shown on success, and
 * the untranslated list is shown on an exception or a non-401 failure. A 401 from either the HTTP
 * status or the body's code goes to notifyTokenExpired instead.
 */
package gpt.edu.vellavio.vellavio.circle

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import gpt.edu.vellavio.vellavio.network.CircleApiClient
import gpt.edu.vellavio.vellavio.network.ProductSearchResult

/**
 * Translates product names and descriptions in one batch request
 * and shows the translated products in the message window.
 */
class ProductTranslator(
    private val products: List<ProductSearchResult>,
    private val productInfoList: List<String>,
    private val circle: VellavioCircle,
    private val activeMessageWindow: MessageWindow
) {
    suspend fun run() {
        // If building or sending the request throws, the original products are shown and run
        // returns early.
        val response = try {
            // Name and description of each product are sent as one flat list
            val textBody = JsonObject().apply {
                add("content", Gson().toJsonTree(productInfoList))
                addProperty("source_flag", "")
                addProperty("action", "insert")
                addProperty("text_source", "")
                addProperty("source", "")
                addProperty("is_list", false)
            }
            CircleApiClient.translateService.translateText(textBody)
        } catch (e: Exception) {
            postError(e)
            return
        }

        try {
            if (response.isSuccessful) {
                val body = response.body()
                // A successful HTTP response can still carry a 401 code in its body.
                if (body?.code == 401) {
                    notifyTokenExpired()
                    return
                }

                // A null body or list makes every field fall back to the original values below.
                val resultList = body?.result_list

                // Map each product to its translated values
                val translated = products.mapIndexed { index, product ->
                    val offset = index * 2
                    // Fallback to original if translation is missing/blank
                    var translatedName = resultList?.getOrNull(offset)?.takeIf { it.isNotBlank() }
                    // Results are read in pairs, so product 2 takes resultList[4] as name and
                    // resultList[5] as description, and a short list falls back field by field.
                    var translatedDesc = resultList?.getOrNull(offset + 1)?.takeIf { it.isNotBlank() }

                    if (translatedName == null) translatedName = product.goodsName
                    if (translatedDesc == null) translatedDesc = product.goodsDesc

                    // copy leaves all other product fields as they were.
                    product.copy(goodsName = translatedName, goodsDesc = translatedDesc)
                }

                // The flag and window are changed only inside posts to the main looper, whatever
                // dispatcher run executes on.
                Handler(Looper.getMainLooper()).post {
                    circle.isTranslatingProducts = false
                    activeMessageWindow.showProducts(translated)
                    if (circle.isRequestEnded) activeMessageWindow.stopLoading()
                }
            } else if (response.code() == 401) {
                notifyTokenExpired()
            } else {
                Handler(Looper.getMainLooper()).post {
                    circle.isTranslatingProducts = false
                    activeMessageWindow.showProducts(products)
                    if (circle.isRequestEnded) activeMessageWindow.stopLoading()
                }
            }
        } catch (e: Exception) {
            // This catches failures while reading the body or mapping the results, and falls back
            // to the untranslated list.
            postError(e)
        }
    }

    private fun postError(e: Exception) {
        Log.e("VellavioCircle", "Translate error", e)
        Handler(Looper.getMainLooper()).post {
            circle.isTranslatingProducts = false
            activeMessageWindow.showProducts(products)
            if (circle.isRequestEnded) activeMessageWindow.stopLoading()
        }
    }
}
