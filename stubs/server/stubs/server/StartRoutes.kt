/*
 * Stand-in server (StandInServer.kt): the calls of the app's start — configuration, version check,
 * models, phone sign-in, credits, the daily free tokens, unread tasks, ad attribution, video config.
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok
import okhttp3.mockwebserver.MockResponse
import java.time.LocalDate
import java.time.ZoneId

internal fun startRoutes(s: StandInServer) {
    s.on("GET", "client/conf/info") { r ->
        val page = { name: String -> "${r.base}pages/$name" }
        ok(
            "about" to mapOf(
                "company" to "Vellavio", "company_ug" to "Vellavio", "icp" to "",
                "user_agreement" to page("user_agreement"), "privacy_policy" to page("privacy_policy"),
                "third_party_share" to page("third_party_share"), "about" to page("about"),
                "authorization" to page("authorization"), "model_agreement" to page("model_agreement"),
                "paid_service_agreement" to page("paid_service_agreement")
            ),
            "logout" to mapOf(
                "tips" to listOf("注销后账号数据将被删除"), "tips_ug" to listOf("Hësab öchürülgendin kéyin sanliq melumatliri öchürülidu"),
                "warning" to "注销不可恢复", "warning_ug" to "Öchürüsh eslige qaytmaydu",
                // The delete page shows the agreement as its title, the notice's numbered points one to a line,
                // and the day the deletion takes effect: 15 days from the request.
                "account_delete_agreement" to "账号注销协议", "account_delete_agreement_ug" to "Hësab öchürüsh kélishimi",
                "account_delete_notice" to "1.注销后账号数据将被删除，无法恢复。2.账号内剩余的积分和会员权益将作废。3.注销期间再次登录即取消注销。",
                "account_delete_notice_ug" to "1.Hësab öchürülgendin kéyin sanliq melumatliri öchürülidu.2.Qalghan jughlanma we VIP hoquqi inawetsiz bolidu.3.Bu mezgilde qayta kirsingiz öchürüsh emeldin qalidu.",
                "account_delete_effective_time" to "生效日期：${LocalDate.now().plusDays(15)}",
                "account_delete_effective_time_ug" to "Emelge ashidighan kün: ${LocalDate.now().plusDays(15)}"
            ),
            "feedback" to mapOf("types" to listOf("功能建议", "问题反馈", "其他"), "types_ug" to listOf("Teklip", "Mesile", "Bashqa")),
            "shopping_platforms" to emptyList<Any>()
        )
    }
    // The pages conf/info links to.
    s.on("GET", "pages/{name}") { r ->
        MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<html><body><h1>${r.params["name"]}</h1></body></html>")
    }
    // The running version is the latest unless a newer one is published (State.latestVersion).
    s.on("GET", "client/conf/version") { r ->
        val current = r.query("current_version") ?: ""
        val latest = r.state.latestVersion ?: current
        ok(
            "latest_version" to latest, "min_version" to current, "force_update" to false,
            "download_url" to "${r.base}download/vellavio-$latest.apk", "file_size" to 0,
            "zh_description" to listOfNotNull("$current → $latest".takeIf { latest != current }),
            "ug_description" to listOfNotNull("$current → $latest".takeIf { latest != current })
        )
    }
    s.on("GET", "client/chat/model") {
        ok("models" to MODELS.map { (key, name) ->
            mapOf(
                "key" to key, "name" to name, "name_ug" to name, "description" to "$name model",
                "description_ug" to "$name model", "icon" to "", "icon_zh" to "", "small_icon" to ""
            )
        })
    }

    // Sign-in by phone: the code sent to a phone is its last six digits (the app asks for six).
    s.on("GET", "client/login/captcha") { r ->
        val phone = r.query("phone") ?: ""
        if (phone.length < 4) return@on fail(400, "手机号格式错误")
        r.state.captchas[phone] = phone.takeLast(6)
        ok("data" to mapOf("phone" to phone))
    }
    s.on("POST", "client/login/phone") { r ->
        val phone = r.str("phone")
        if (r.state.captchas[phone] == null || r.state.captchas[phone] != r.str("captcha")) {
            return@on fail(400, "验证码错误")
        }
        r.state.captchas.remove(phone)
        val user = r.state.users.getOrPut(phone) { User(r.state.nextId(), phone) }
        loginModel(user, r.state.newToken(user))
    }
    s.on("GET", "client/login/refresh", login = true) { r -> loginModel(r.me, r.token!!) }

    s.on("GET", "client/token/balance", login = true) { r ->
        val u = r.me
        ok(
            "member_credits" to 0, "standalone_credits" to u.credits, "credits_total" to u.credits,
            "call_member_credits" to 0, "call_credits" to u.credits, "can_call" to (u.credits > 0)
        )
    }
    // Once a day per user; the tokens are added to the user's credits.
    s.on("POST", "client/token/free/claim", login = true) { r ->
        val today = LocalDate.now()
        if (r.me.lastFreeClaim == today) return@on fail(400, "今日已领取")
        r.me.lastFreeClaim = today
        r.me.credits += FREE_TOKENS
        val expire = today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        ok(
            "free_tokens" to FREE_TOKENS, "expire_at" to expire,
            "gift_info" to mapOf(
                "title" to "每日登录赠送", "title_ug" to "Kündilik sowgha", "free_token" to "$FREE_TOKENS",
                "token_number" to "$FREE_TOKENS", "token_number_ug" to "$FREE_TOKENS",
                "content_list" to listOf(mapOf("text" to "今日赠送 $FREE_TOKENS 积分，余额 ${r.me.credits}")),
                "content_list_ug" to listOf(mapOf("text" to "$FREE_TOKENS / ${r.me.credits}")), "button" to "知道了", "button_ug" to "Boldi"
            )
        )
    }

    // status "finish": finished tasks only; "all": every task.
    s.on("GET", "v1/video_gen/unread_tasks", login = true) { r ->
        val all = r.query("status") == "all"
        ok("data" to mapOf("items" to r.me.tasks.onEach(::advance).filter { all || it["task_status"] == "SUCCEEDED" || it["task_status"] == "FAILED" }))
    }
    s.on("GET", "v2/video_gen/user_config", login = true) { r ->
        val paid = r.me.vipExpire.isNotEmpty()
        ok(
            "data" to mapOf(
                "video" to mapOf("meta" to mapOf(
                    "media_max_count" to 4, "tokens_per_second" to 10, "tokens_per_second_fast" to 20,
                    "show_video_ui" to true, "is_paid_user" to paid, "free_user_max_video_seconds" to 5
                )),
                "image" to mapOf("meta" to mapOf(
                    "ref_images_max_count" to 4, "credits_per_times_image" to 10, "tokens_per_times_image" to 10,
                    "show_image_ui" to true
                ))
            )
        )
    }
    // First report of a device activates it; a device that came from a short-drama ad
    // (State.adClicks) is sent once to that drama's episode; otherwise the ids are empty.
    s.on("POST", "client/ad_track/active") { r ->
        val device = (r.query("android_id") ?: "") + "/" + (r.query("oaid") ?: "")
        val (video, episode) = r.state.adClicks.remove(device)?.let { "${it.first}" to "${it.second}" } ?: ("" to "")
        ok("activated" to r.state.activations.add(device), "video_id" to video, "episode_id" to episode)
    }
}

private const val FREE_TOKENS = 20
private val MODELS = listOf("standard" to "Standard", "thinking" to "Thinking")

internal fun loginModel(u: User, token: String): MockResponse {
    val now = System.currentTimeMillis() / 1000
    return ok(
        "access_token" to token, "expires_in" to 7 * 86400, "expires_time" to now + 7 * 86400,
        "timestamp" to now, "id" to u.id, "phone" to u.phone, "status" to 1, "word_total" to u.credits,
        "original_word_total" to u.credits, "vip" to u.vipExpire.isNotEmpty(), "vip_expire" to u.vipExpire,
        "is_free" to u.vipExpire.isEmpty(), "merchant_no" to u.merchantNo, "creator_no" to u.creatorNo
    )
}
