/*
 * Top-level credit query result that splits packages into credit, call, monthly and token lists,
 * any of which may decode as null.
 */
package gpt.edu.vellavio.cn.model.response

data class CreditPackageResponse(
    val credits_total: Int,
    val member_credits: Int = 0,
    val standalone_credits: Int = 0,
    val credit_list: List<CreditGroup>?,
    val call_credit_list: List<CreditPackageItem>?,
    val monthly_groups: List<MonthlyGroup>?,
    val token_groups: List<CreditGroup>? = null
)
