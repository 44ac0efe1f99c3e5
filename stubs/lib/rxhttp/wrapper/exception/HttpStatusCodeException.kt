// Stand-in for RxHttp's rxhttp.wrapper.exception.HttpStatusCodeException (the library is served by no
// registry here): a response whose status is not 2xx, with that status and the response body.
package rxhttp.wrapper.exception

import java.io.IOException

class HttpStatusCodeException(val statusCode: Int, val result: String) : IOException("HTTP $statusCode")
