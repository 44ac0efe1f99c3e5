/*
 * Sends product text to the translate service and shows the translated products in the message
 * window. The request body carries the strings as a JSON array. A 401 in the body or the status
 * calls notifyTokenExpired and leaves the window untouched. Any other failure or exception falls
 * back to the untranslated products. Every display path clears isTranslatingProducts and stops
 * loading only once isRequestEnded is set.
 */
package gpt.edu.vellavio.vellavio.circle

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import gpt.edu.vellavio.vellavio.circle.models.TransText
import gpt.edu.vellavio.vellavio.network.CircleApiClient
import gpt.edu.vellavio.vellavio.network.ProductSearchResult

internal suspend fun VellavioCircle.sendAiTextSearchTranslation(
    products: List<ProductSearchResult>,
    productInfoList: MutableList<String>,
    window: MessageWindow,
) {
    try {
        val json = JsonObject().apply {
            add("content", Gson().toJsonTree(productInfoList))
            addProperty("source_flag", "")
            addProperty("action", "insert")
            addProperty("text_source", "")
            addProperty("source", "")
            addProperty("is_list", false)
        }
        val resp = CircleApiClient.translateService.translateText(json)
        if (resp.isSuccessful) {
            val translated: TransText? = resp.body()
            // A 401 can arrive inside a successful HTTP response body, so it is checked before
            // results are read.
            if (translated?.code == 401) {
                notifyTokenExpired()
                return
            }
            val trans = translated?.result_list
            // Translations come back interleaved: name, then description, for each product.
            val localized = products.mapIndexed { i, p ->
                val nameVi = trans?.getOrNull(i * 2)?.takeIf { it.isNotBlank() } ?: p.goodsName
                // With i = 1, this reads index 3. A missing or blank entry keeps the original
                // description, just as the name does with index 2.
                val descVi = trans?.getOrNull(i * 2 + 1)?.takeIf { it.isNotBlank() } ?: p.goodsDesc
                p.copy(goodsName = nameVi, goodsDesc = descVi)
            }
            // Window updates are posted to the main looper because this suspend function may
            // resume off the main thread.
            Handler(Looper.getMainLooper()).post {
                isTranslatingProducts = false
                window.showProducts(localized)
                // While isRequestEnded is false, the loading indicator stays shown.
                if (isRequestEnded) {
                    window.stopLoading()
                }
            }
        } else if (resp.code() == 401) {
            notifyTokenExpired()
        } else {
            Handler(Looper.getMainLooper()).post {
                isTranslatingProducts = false
                window.showProducts(products)
                if (isRequestEnded) {
                    window.stopLoading()
                }
            }
        }
    } catch (e: Exception) {
        Log.e("VellavioCircle", "Translate error", e)
        Handler(Looper.getMainLooper()).post {
            isTranslatingProducts = false
            window.showProducts(products)
            if (isRequestEnded) {
                window.stopLoading()
            }
        }
    }
}
