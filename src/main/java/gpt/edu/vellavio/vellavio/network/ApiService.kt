/*
 * Describes three POST calls to the main API as Retrofit suspend functions: two multipart image
 * uploads and one form post. Each returns a Response wrapper, so callers check the HTTP status
 * themselves. CircleApiClient builds it on the client that adds the token headers.
 */
package gpt.edu.vellavio.vellavio.network

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiService {

    @Multipart
    @POST("v1/image_recognition/circle_search")
    suspend fun uploadImages(
        @Part fullScreenImage: MultipartBody.Part?,
        @Part inCircleImage: MultipartBody.Part?
    ): Response<ResponseBody>

    /**
     * The message goes as a named text part next to the same two image parts.
     */
    @Multipart
    @POST("v1/voice/voice_fast_chat_with_image")
    suspend fun uploadImagesMessage(
        @Part("message") message: RequestBody,
        @Part fullScreenImage: MultipartBody.Part?,
        @Part inCircleImage: MultipartBody.Part?
    ): Response<ResponseBody>

    /**
     * The body is parsed into GoodsUrlResponse by the Gson converter registered on this Retrofit.
     */
    @FormUrlEncoded
    @POST("v1/product_prom/promotionUrlGenerate")
    suspend fun getGoodsUrl(
        @Field("goodSign") goodSign: String
    ): Response<GoodsUrlResponse>
}
