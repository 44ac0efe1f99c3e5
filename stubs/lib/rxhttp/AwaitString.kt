// Stand-in for RxHttp's rxhttp.toAwaitString and its Await (the library is served by no registry here):
// await() sends the request and gives the response body as a string.
package rxhttp

import rxhttp.wrapper.param.RxHttp

fun interface Await<T> {
    suspend fun await(): T
}

fun RxHttp.toAwaitString(): Await<String> = Await { awaitString() }
