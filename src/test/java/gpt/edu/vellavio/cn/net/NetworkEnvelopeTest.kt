/*
 * Feeds hand-built Retrofit responses through safeApiCallWithParse and checks how each one is
 * mapped to a NetworkResult. The parse helper runs the suspend call with runBlocking. The tests
 * cover four cases: a plain data body, a business code inside a 200 body, a 401 that triggers the
 * token-expired hook, and HTTP or parse failures that get local codes and messages.
 */
package gpt.edu.vellavio.cn.net

import android.os.Looper
import gpt.edu.vellavio.cn.model.response.CreationCategoriesResponse
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

/** The response envelope every ApiUtils call goes through (safeApiCallWithParse). */
@RunWith(RobolectricTestRunner::class)
class NetworkEnvelopeTest {

    /**
     * An httpCode of 200 produces Response.success; any other code produces Response.error with
     * the same body, so one helper drives both HTTP paths.
     */
    private fun parse(httpCode: Int, body: String): NetworkResult<CreationCategoriesResponse> = runBlocking {
        safeApiCallWithParse {
            if (httpCode == 200) Response.success(body.toResponseBody())
            else Response.error(httpCode, body.toResponseBody())
        }
    }

    @Test
    fun bodyWithoutCodeIsParsed() {
        // A body with no "code" field counts as data: its one-element list parses to a size of 1.
        val result = parse(200, """{"list":[{"id":3}]}""")
        assertEquals(1, (result as NetworkResult.Success).data.list!!.size)
    }

    @Test
    fun businessCodeBecomesErrorWithServerMessage() {
        // A 601 inside an HTTP 200 body must become an Error that carries the server's code and
        // its "msg" text.
        assertEquals(NetworkResult.Error(601, "credits used up"), parse(200, """{"code":601,"msg":"credits used up"}"""))
    }

    @Test
    fun code401LogsOut() {
        var expired = false
        // The hook is installed before the call, so the 401 handling can reach it.
        SpUtils.onTokenExpired = { expired = true }
        // Here the server's text comes under "error_msg" rather than "msg".
        val result = parse(200, """{"code":401,"error_msg":"expired"}""")
        // Idling runs anything the 401 handling posted to the main looper before `expired` is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(401, (result as NetworkResult.Error).code)
        assertTrue(expired)
    }

    @Test
    fun httpAndParseFailuresGetLocalMessages() {
        // A 500 gets the local busy message, whatever its body says.
        assertEquals("服务器繁忙，请稍后再试", (parse(500, "oops") as NetworkResult.Error).message)
        // A "list" that is a number can't be parsed into the response type, which gives code -4.
        assertEquals(-4, (parse(200, """{"list":5}""") as NetworkResult.Error).code)
    }
}
