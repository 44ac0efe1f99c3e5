/*
 * Groups a list of credit packages under a single category.
 */
package gpt.edu.vellavio.cn.model.response

data class MonthlyGroup(
    val category: String,
    val category_ug: String,       // 维吾尔语文字标签
    val packages: List<CreditPackageItem>
)
