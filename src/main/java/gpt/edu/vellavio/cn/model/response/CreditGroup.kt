package gpt.edu.vellavio.cn.model.response

import com.google.gson.annotations.SerializedName

/** 代币套餐分组：每个 package_name 下含多个代币档位 */
data class CreditGroup(
    /** 组名 */
    val package_name: String,
    /** 组名：ug（可能为 null） */
    @SerializedName("package_name_ug") val packageNameUg: String? = null,
    /** token_group 标识 */
    @SerializedName("token_group") val tokenGroup: String? = null,
    /** 分组颜色 */
    @SerializedName("group_color") val groupColor: String? = null,
    /** 代币档位（可能为 null） */
    val list: List<CreditPackageItem>? = null,
)
