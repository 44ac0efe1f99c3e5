/*
 * Describes a chat model by key, with names, descriptions and icons; name_ug and description_ug
 * are mapped explicitly, while icon_zh and small_icon keep snake_case property names.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class ChatModel(
    val key: String,
    val name: String,
    @SerializedName("name_ug")
    val nameUg: String,
    val description: String,
    @SerializedName("description_ug")
    val descriptionUg: String,
    val icon: String,
    val icon_zh: String,
    val small_icon: String
)
