/*
 * Retrofit interface whose translateText posts a raw Gson JsonObject and returns the whole
 * Response, so callers check the status before reading TransText.
 */
package gpt.edu.vellavio.vellavio.network

import com.google.gson.JsonObject

import gpt.edu.vellavio.vellavio.circle.models.TransText

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 翻译服务
 */
interface TranslateService {
    @POST("api/v4/translate/text")
    suspend fun translateText(
        @Body request: JsonObject
    ): Response<TransText>
}
