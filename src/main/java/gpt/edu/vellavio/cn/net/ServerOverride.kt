package gpt.edu.vellavio.cn.net

/**
 * The setting that points every host the app names at one server (the stand-in server of
 * stubs/server): the Java system property `vellavio.server`, holding that server's base URL, e.g.
 * `http://127.0.0.1:8080/`. Unset or blank, every URL keeps the code's own value.
 */
object ServerOverride {

    const val PROPERTY = "vellavio.server"

    /**
     * [url] with its scheme and host swapped for the server's (ws/wss become ws, the rest http), its
     * path and query kept. A URL without a scheme (such as "") becomes the server's base URL plus it; an empty path becomes "/".
     */
    fun at(url: String): String {
        val base = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }?.trimEnd('/') ?: return url
        val rest = url.replaceFirst(Regex("^[A-Za-z]+://[^/?#]*"), "")
        return (if (url.startsWith("ws")) base.replaceFirst("http", "ws") else base) + rest.ifEmpty { "/" }
    }
}
