/*
 * Holds an app id and URL, both nullable, as a Java-serializable value.
 */
package cn.vellavio.ai.microvideo.data

data class TrailerMiniProgram(
    val appid: String?,
    val url: String?
) : java.io.Serializable
