/*
 * Names an app id and package id, with a price that stays null unless given.
 */
package gpt.edu.vellavio.cn.model.request

data class CreditPayRequest(
    val appid: String,
    val package_id: Int,
    val price: Int? = null
)
