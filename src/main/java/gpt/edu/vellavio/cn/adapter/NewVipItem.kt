package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.model.response.CreditGroup

/**
 * Entry types for NewVipAdapter; PurchaseGroups carries every credit group.
 */
sealed interface NewVipItem {
    data class PurchaseGroups(val groups: List<CreditGroup>) : NewVipItem
}
