/*
 * Sends onError "Error" plus the response status code, e.g. "Error 404", but only while the scope
 * remains active.
 */
package gpt.edu.vellavio.vellavio.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import okhttp3.ResponseBody
import retrofit2.Response

internal fun CoroutineScope.reportHttpError(onError: (String) -> Unit, response: Response<ResponseBody>) {
            if (isActive) {
                onError("Error ${response.code()}")
            }
        }
