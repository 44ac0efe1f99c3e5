/*
 * Describes an image job from a prompt and ratio; by default it asks for four images, extends the
 * prompt and uses the generate operation.
 */
package gpt.edu.vellavio.cn.model.request

data class ImageGenRequest(
    val prompt: String,
    val ratio: String,
    val n: Int = 4,
    val prompt_extend: Boolean = true,
    val negative_prompt: String = "",
    val ref_images: List<String> = emptyList(),
    val operate_type: String = "generate",
    val source_image: String? = null,
    val thread_id: String = ""
)
