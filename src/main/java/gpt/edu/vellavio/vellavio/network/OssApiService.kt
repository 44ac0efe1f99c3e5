/*
 * Retrofit interface whose single suspending GET call returns the token response wrapped with its
 * HTTP status.
 */
package gpt.edu.vellavio.vellavio.network

import retrofit2.Response
import retrofit2.http.GET

interface OssApiService {

    @GET("client/oss/token")
    suspend fun getOssToken(): Response<OssTokenResponse>
}
