/*
 * Prefixes "https:" to image URLs that have no scheme; null, empty, http and https values are
 * returned unchanged.
 */
package gpt.edu.vellavio.vellavio.circle.utils

class AppUtils {
    fun processImageUrl(imageUrl: String?): String? {
        return when {
            imageUrl.isNullOrEmpty() -> imageUrl
            imageUrl.startsWith("http://") || imageUrl.startsWith("https://") -> imageUrl
            else -> "https:$imageUrl"
        }
    }
}
