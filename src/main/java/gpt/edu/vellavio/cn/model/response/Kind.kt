/*
 * Lists media kinds, each tied to its lowercase string value.
 */
package gpt.edu.vellavio.cn.model.response

enum class Kind(val value: String) {
    All("all"),
    Audio("audio"),
    File("file"),
    Image("image"),
    Video("video");
}
