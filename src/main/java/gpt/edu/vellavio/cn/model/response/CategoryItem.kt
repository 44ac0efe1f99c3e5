/*
 * Describes one category by id, with name, name_ug variant, icon and sort value; name_ug maps onto
 * nameUg.
 */
package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

data class CategoryItem(
    val id: Int,
    val name: String,
    @SerializedName("name_ug")
    val nameUg: String,
    val icon: String,
    val sort: Int
)
