/*
 * Stand-in server (StandInServer.kt): the account and VIP calls — bind a phone, delete the account,
 * the credit packages, orders and contracts (WeChat pay is not here: every order stays unpaid and
 * every contract unsigned, so no credits are granted), the order list, the credit log, the estimate.
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.json
import stubs.server.StandInServer.Companion.ok
import java.security.MessageDigest
import java.util.UUID

internal fun accountRoutes(s: StandInServer) {
    // The phone gets the code sent to it (client/login/captcha); another user's phone is refused.
    s.on("POST", "client/bind/phone", login = true) { r ->
        val phone = r.str("phone")
        if (r.state.captchas[phone] == null || r.state.captchas[phone] != r.str("captcha")) {
            return@on fail(400, "验证码错误")
        }
        if (r.state.users[phone].let { it != null && it !== r.me }) return@on fail(400, "手机号已绑定其他账号")
        r.state.captchas.remove(phone)
        r.state.users.remove(r.me.phone)
        r.me.phone = phone
        r.state.users[phone] = r.me
        loginModel(r.me, r.token!!)
    }
    // The code sent to the account's phone deletes the user and signs out every token of it.
    s.on("DELETE", "client/login/account", login = true) { r ->
        val me = r.me
        if (r.state.captchas[me.phone] == null || r.state.captchas[me.phone] != r.str("captcha")) {
            return@on fail(400, "验证码错误")
        }
        r.state.captchas.remove(me.phone)
        r.state.users.remove(me.phone)
        r.state.tokens.values.removeAll { it === me }
        ok("data" to "ok")
    }

    s.on("GET", "client/token/package/list") { r ->
        val agreement = "${r.base}pages/paid_service_agreement"
        val item = { p: Package -> p.toJson(agreement) }
        val video = PACKAGES.filter { it.category == "video" }
        ok(
            "credits_total" to (r.user?.credits ?: 0), "member_credits" to 0, "standalone_credits" to (r.user?.credits ?: 0),
            "credit_list" to listOf(group("视频积分", "Widéo", "video", video.map(item))),
            "token_groups" to video.groupBy { it.group }.map { (g, list) -> group(g, g, g, list.map(item)) },
            "call_credit_list" to PACKAGES.filter { it.category == "call" }.map(item),
            "monthly_groups" to PACKAGES.filter { it.category == "member" }.groupBy { it.group }.map { (g, list) ->
                mapOf("category" to g, "category_ug" to g, "packages" to list.map(item))
            }
        )
    }
    // A new order, unpaid; the answer is WeChat's pay parameters for it.
    s.on("POST", "client/token/pay/app", login = true) { r ->
        val id = r.body.get("package_id")?.asInt ?: 0
        val price = r.body.get("price")?.takeIf { !it.isJsonNull }?.asInt
        val p = if (id == CUSTOM_PACKAGE && price != null) Package(id, "自定义", "custom", "video", price.toDouble())
        else PACKAGES.firstOrNull { it.id == id } ?: return@on fail(400, "套餐不存在")
        val order = Order(r.state.nextId(), p.id, p.credits.toInt(), "%.2f".format(p.price))
        r.me.orders += order
        val fields = linkedMapOf(
            "appid" to r.str("appid"), "partnerid" to "stand-in", "prepayid" to "wx_prepay_${order.id}",
            "nonce_str" to UUID.randomUUID().toString().replace("-", ""),
            "timestamp" to "${System.currentTimeMillis() / 1000}", "package" to "Sign=WXPay"
        )
        ok(*(fields + ("pay_sign" to sign(fields)) + ("sign_type" to "MD5")).toList().toTypedArray())
    }
    // A new contract for an auto-renew package, unsigned; the answer opens WeChat's signing.
    s.on("POST", "client/token/contract/app", login = true) { r ->
        val p = PACKAGES.firstOrNull { it.id == (r.body.get("package_id")?.asInt ?: 0) && it.autoRenew }
            ?: return@on fail(400, "套餐不支持自动续费")
        val code = "C${r.state.nextId()}"
        r.me.contracts[code] = p.id
        val fields = linkedMapOf(
            "contract_code" to code, "pre_entrustweb_id" to "entrust_$code",
            "miniprogram_username" to "gh_stand_in", "miniprogram_path" to "pages/contract?code=$code",
            "nonce_str" to UUID.randomUUID().toString().replace("-", "")
        )
        ok(*(fields + ("sign" to sign(fields))).toList().toTypedArray())
    }
    // A contract is never signed here: 201 (still waiting), as the app polls for.
    s.on("GET", "client/token/contract/check", login = true) { r ->
        val code = r.query("contract_code") ?: ""
        if (code !in r.me.contracts) return@on json(mapOf("error_code" to 404, "error_msg" to "合同不存在"))
        json(mapOf("error_code" to 201, "detail" to "等待签约", "contract" to mapOf("contract_code" to code, "status" to "unsigned")))
    }

    // Paid orders only, newest first.
    s.on("GET", "client/token/order/list", login = true) { r ->
        val paid = r.me.orders.filter { it.paidAt.isNotEmpty() }.reversed()
        ok("total" to paid.size, "credit_order_list" to page(r, paid).map {
            mapOf(
                "id" to it.id, "package_id" to it.packageId, "credits" to it.credits, "bonus_credits" to 0,
                "total_credits" to it.credits, "total_fee" to it.fee, "transaction_id" to "wx_${it.id}",
                "time_end" to it.paidAt, "created_at" to it.createdAt
            )
        })
    }
    // The credit changes the server booked, newest first.
    s.on("GET", "client/token/log", login = true) { r ->
        val log = r.me.creditLog.reversed()
        ok("total" to log.size, "credit_log_list" to page(r, log).map {
            mapOf(
                "id" to it.id, "action" to it.action, "credits" to it.credits,
                "tokens_str" to (if (it.credits > 0) "+" else "") + it.credits, "balance_after" to it.balanceAfter,
                "description" to it.description, "created_at" to it.createdAt
            )
        })
    }
    // What a custom amount (yuan) buys at the packages' rate.
    s.on("GET", "client/token/pay/estimate", login = true) { r ->
        val price = r.query("price")?.toIntOrNull() ?: return@on fail(400, "金额错误")
        val tokens = price.toLong() * TOKENS_PER_YUAN
        ok(
            "price" to price, "matched_price" to price.toDouble(), "per_second_price" to 0.1, "tokens" to tokens,
            "seconds_480p" to tokens / 10, "seconds_720p" to tokens / 20, "seconds_1080p" to tokens / 40
        )
    }
}

private const val TOKENS_PER_YUAN = 1000L
private const val CUSTOM_PACKAGE = 89

/** A package of the catalogue; its credits and details follow from its price. */
private class Package(
    val id: Int, val name: String, val group: String, val category: String, val price: Double,
    val hot: Boolean = false, val autoRenew: Boolean = false
) {
    val credits = (price * TOKENS_PER_YUAN).toLong()

    fun toJson(agreement: String) = mapOf(
        "id" to id, "package_name" to name, "package_name_ug" to name, "credits" to credits, "price" to price,
        "original_price" to price, "bonus_credits" to 0, "product_type" to category, "category" to group,
        "category_ug" to group, "duration_days" to if (category == "member") 30 else 0, "hot" to hot,
        "purchase_type" to if (autoRenew) "auto_renew" else "normal", "agreement_url" to agreement,
        "token_group" to group, "version" to "v3",
        "details" to mapOf(
            "description_list" to listOf(
                mapOf("type" to "video", "resolution" to "720p", "time" to "${credits / 10}s", "price_str" to "¥${"%.0f".format(price)}")
            ),
            "zh_benefits" to listOf("$credits Tokens", "视频生成 ${credits / 10} 秒"),
            "ug_benefits" to listOf("$credits Tokens", "Widéo ${credits / 10} sékunt"),
            "price_Information" to mapOf(
                "description" to "$name：$credits Tokens", "description_ug" to "$name: $credits Tokens",
                "token_amount" to credits, "package_price" to "¥${"%.0f".format(price)}",
                "video_options" to listOf(mapOf("resolution" to "720p", "max_duration_seconds" to credits / 10)),
                "image_options" to listOf(mapOf("max_count" to credits / 10)),
                "audio_options" to listOf(mapOf("max_duration_seconds" to credits / 5))
            )
        )
    )
}

private val PACKAGES = listOf(
    Package(1, "体验包", "基础", "video", 6.0), Package(2, "标准包", "基础", "video", 30.0, hot = true),
    Package(3, "专业包", "进阶", "video", 98.0), Package(4, "通话包", "通话", "call", 12.0),
    Package(11, "月度会员", "会员", "member", 68.0, hot = true), Package(12, "连续包月", "会员", "member", 58.0, autoRenew = true)
)

private fun group(name: String, nameUg: String, tokenGroup: String, list: List<Any>) =
    mapOf("package_name" to name, "package_name_ug" to nameUg, "token_group" to tokenGroup, "list" to list)

private fun <T> page(r: Req, list: List<T>): List<T> {
    val size = r.query("page_size")?.toIntOrNull() ?: 100
    return list.drop(((r.query("page")?.toIntOrNull() ?: 1) - 1) * size).take(size)
}

/**
 * Unlike WeChat Pay's MD5 signature, which sorts the fields by name and appends &key= with the
 * merchant's API key before hashing, this one hashes the fields in their insertion order with no
 * key, so it does not match WeChat's signature of the same fields.
 */
private fun sign(fields: Map<String, String>): String = MessageDigest.getInstance("MD5")
    .digest(fields.entries.joinToString("&") { "${it.key}=${it.value}" }.toByteArray())
    .joinToString("") { "%02X".format(it) }
