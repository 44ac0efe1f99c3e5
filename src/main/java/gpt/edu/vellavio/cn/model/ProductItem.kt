/*
 * Holds one product result; only title is required, and every other field defaults to null.
 */
package gpt.edu.vellavio.cn.model

data class ProductItem(
    val title: String,
    val snippet: String? = null,
    val link: String? = null,
    val displayLink: String? = null,
    val imageUrl: String? = null,
    val price: String? = null,
    val brand: String? = null
)
