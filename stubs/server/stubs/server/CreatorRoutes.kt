/*
 * Stand-in server (StandInServer.kt): the creator programme — the join guide of both roles
 * (client/join/guide), activation, the creator home (info, task hall, materials), the task hall and
 * claimed lists, a task's detail and claiming it, submitting a video and its links, the submissions'
 * status and detail, the levels, income and withdrawal records, and withdrawing.
 *
 * Audit, at once: a video longer than the task's duration_limit is rejected with the lengths as its
 * reason (a video's length is known when it is one of the creator's generated videos), else it
 * passes and the task's PRODUCTION reward is credited to the creator; submitted links pass when
 * there is at least one. 100 creator tokens make one yuan; joining needs CREATOR_TOKENS credits.
 */
package stubs.server

import com.google.gson.JsonObject
import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok

internal fun creatorRoutes(s: StandInServer) {
    s.on("GET", "client/join/guide", login = true) { r ->
        ok("creator" to guide(r.me, "创作者", CREATOR_TOKENS), "merchant" to guide(r.me, "商户", 500))
    }
    s.on("POST", "client/creator/activate", login = true) { r ->
        val u = r.me
        if (u.credits < CREATOR_TOKENS) return@on ok("activated" to false, "error_msg" to "积分不足 $CREATOR_TOKENS")
        if (u.creatorNo.isEmpty()) u.creatorNo = "C%06d".format(u.id)
        ok("activated" to true, "creator_no" to u.creatorNo)
    }
    s.on("GET", "client/creator/home", login = true) { r ->
        val limit = r.query("task_limit")?.toIntOrNull() ?: 3
        val hall = TABS.associateWith { tab -> hall(r, tab).take(limit).map { taskItem(r, it) } }
        val materials = r.state.adTasks.filter { status(it) == "NORMAL" }.flatMap { t ->
            t.getAsJsonArray("attachments")?.map { a ->
                mapOf("id" to t.int("id"), "title" to t.str("title"), "media_type" to a.asJsonObject.str("type"),
                    "cover_url" to a.asJsonObject.str("url"), "file_url" to a.asJsonObject.str("url"), "price_token" to 0)
            } ?: emptyList()
        }
        ok("creator" to info(r), "task_hall" to hall, "materials" to materials)
    }
    s.on("GET", "client/creator/task/list", login = true) { r ->
        page(r, hall(r, r.query("tab") ?: "NEW").map { taskItem(r, it) })
    }
    s.on("GET", "client/creator/task/claimed", login = true) { r ->
        page(r, r.state.adTasks.filter { it.int("id") in r.me.claimed }.reversed().map { taskItem(r, it) })
    }
    s.on("GET", "client/creator/task/detail/{id}", login = true) { r ->
        val task = task(r, r.params["id"]) ?: return@on fail(404, "任务不存在")
        ok(*taskFields(r, task), *taskItem(r, task).toList().toTypedArray())
    }
    s.on("POST", "client/creator/task/claim/{id}", login = true) { r ->
        val task = task(r, r.params["id"]) ?: return@on fail(404, "任务不存在")
        if (r.me.creatorNo.isEmpty()) return@on fail(403, "请先成为创作者")
        if (status(task) != "NORMAL") return@on fail(400, "任务已结束")
        r.me.claimed += task.int("id")
        ok("claimed" to true, "task_id" to task.int("id"))
    }
    s.on("POST", "client/creator/submission/video", login = true) { r ->
        val task = task(r, r.str("task_id")) ?: return@on fail(404, "任务不存在")
        val url = r.str("video_url").ifEmpty { return@on fail(400, "请上传视频") }
        val seconds = r.me.tasks.firstOrNull { (it["urls"] as? List<*>)?.contains(url) == true }
            ?.let { ((it["task_metadata"] as Map<*, *>)["request"] as? JsonObject)?.int("duration") } ?: 0
        val limit = task.int("duration_limit")
        val reasons = if (limit in 1 until seconds) listOf("视频时长 $seconds 秒，超过任务要求的 $limit 秒") else emptyList()
        val reward = if (reasons.isEmpty()) task.getAsJsonArray("reward_items")?.map { it.asJsonObject }
            ?.firstOrNull { it.str("type") == "PRODUCTION" }?.int("tokens") ?: 0 else 0
        val id = r.state.nextId()
        val sub = mutableMapOf<String, Any?>(
            "id" to id, "submission_no" to "S%06d".format(id), "task_id" to task.int("id"), "task_no" to task.str("task_no"),
            "task_title" to task.str("title"), "task_cover_url" to task.str("cover_url"), "creator_no" to r.me.creatorNo,
            "creator_id" to r.me.id, "video_url" to url, "video_cover" to url, "video_duration" to seconds,
            "play_count" to reward, "like_count" to 0, "collect_count" to 0,
            "audit_status" to if (reasons.isEmpty()) "FIRST_PASSED" else "FIRST_REJECTED", "reward_tokens" to reward,
            "first_reject_reasons" to reasons, "links" to emptyList<Any>(), "created_at" to now(), "first_audit_time" to now(),
            "ai_overall_score" to if (reasons.isEmpty()) 100 else 0
        )
        r.state.submissions += sub
        r.me.claimed += task.int("id")
        if (reward > 0) {
            r.me.creatorTokens += reward
            r.me.incomes.add(0, mapOf("id" to id, "change_type" to "INCOME", "token_change" to reward, "token_after" to r.me.creatorTokens,
                "amount_yuan" to reward / 100.0, "unlocked" to true, "remark" to task.str("title"), "task_id" to "${task.int("id")}", "created_at" to now()))
            r.state.users.values.firstOrNull { it.id == task.int("merchant_id") }?.let { it.credits -= reward }
        }
        ok(*sub.toList().toTypedArray())
    }
    s.on("POST", "client/creator/submission/save", login = true) { r ->
        val sub = r.state.submissions.lastOrNull { it["task_id"] == r.body.int("task_id") && it["creator_id"] == r.me.id }
            ?: return@on fail(404, "未找到投稿")
        val links = r.body.getAsJsonArray("links")?.filter { it.asJsonObject.str("url").isNotBlank() } ?: emptyList()
        sub["links"] = links
        sub["link_submit_time"] = now()
        sub["second_audit_time"] = now()
        sub["audit_status"] = if (links.isEmpty()) "SECOND_REJECTED" else "SECOND_PASSED"
        sub["second_reject_reasons"] = if (links.isEmpty()) listOf("未填写发布链接") else emptyList()
        ok(*sub.toList().toTypedArray())
    }
    s.on("GET", "client/creator/submission/status", login = true) { r ->
        val ids = r.request.requestUrl!!.queryParameterValues("submission_ids").map { it?.toIntOrNull() }
        val list = r.state.submissions.filter { it["id"] in ids && it["creator_id"] == r.me.id }
        ok("total" to list.size, "list" to list)
    }
    s.on("GET", "client/creator/submission/detail/{id}", login = true) { r ->
        val sub = r.state.submissions.firstOrNull { "${it["id"]}" == r.params["id"] && it["creator_id"] == r.me.id }
            ?: return@on fail(404, "作品不存在")
        ok(*sub.toList().toTypedArray())
    }
    s.on("GET", "client/creator/level/list", login = true) { r ->
        ok("title" to "创作者等级", "activated" to r.me.creatorNo.isNotEmpty(), "current_level" to level(r.me), "levels" to LEVELS.mapIndexed { i, min ->
            mapOf("level" to i + 1, "name" to "LV${i + 1}", "token_threshold" to min, "play_threshold" to min * 10,
                "token_text" to "$min", "play_text" to "${min * 10}", "income_text" to "${i + 1}0%")
        })
    }
    s.on("GET", "client/creator/record/list", login = true) { r ->
        val type = r.query("record_type") ?: "INCOME"
        val list = if (type.equals("WITHDRAW", true)) r.me.withdrawals else r.me.incomes
        page(r, list, "record_type" to type, "income_total" to r.me.incomes.sumOf { it["token_change"] as Int },
            "total_withdraw_yuan" to r.me.withdrawals.sumOf { it["amount_yuan"] as Double })
    }
    s.on("GET", "client/creator/withdraw/info", login = true) { r ->
        val yuan = r.me.creatorTokens / 100.0
        ok("activated" to r.me.creatorNo.isNotEmpty(), "total_balance_yuan" to yuan, "withdrawable_yuan" to yuan,
            "min_withdraw_yuan" to MIN_WITHDRAW, "can_withdraw" to (yuan >= MIN_WITHDRAW), "withdraw_notices" to listOf("单次提现不少于 $MIN_WITHDRAW 元"))
    }
    s.on("POST", "client/creator/withdraw/apply", login = true) { r ->
        val yuan = r.body.get("amount_yuan")?.asDouble ?: 0.0
        val tokens = Math.round(yuan * 100)
        if (yuan < MIN_WITHDRAW) return@on fail(400, "单次提现不少于 $MIN_WITHDRAW 元")
        if (tokens > r.me.creatorTokens) return@on fail(400, "可提现余额不足")
        r.me.creatorTokens -= tokens
        val w = mapOf("id" to r.state.nextId(), "withdraw_no" to "W${System.currentTimeMillis()}", "withdraw_status" to "PENDING",
            "amount_yuan" to yuan, "actual_amount_yuan" to yuan, "fee_yuan" to 0.0, "token_amount" to tokens, "created_at" to now())
        r.me.withdrawals.add(0, w)
        ok(*w.toList().toTypedArray())
    }
}

private fun guide(u: User, role: String, tokens: Int) = mapOf(
    "title" to "成为$role", "condition_title" to "入驻条件", "can_apply" to (u.credits >= tokens), "threshold_tokens" to tokens,
    "current_tokens" to u.credits, "conditions" to listOf(mapOf("text" to "积分余额不少于 $tokens（当前 ${u.credits}）", "passed" to (u.credits >= tokens)))
)

private fun info(r: Req): Map<String, Any?> {
    val u = r.me
    val mine = r.state.submissions.filter { it["creator_id"] == u.id }
    val today = u.incomes.filter { "${it["created_at"]}".startsWith(now().take(10)) }.sumOf { it["token_change"] as Int }
    val next = LEVELS.getOrNull(level(u)) ?: LEVELS.last()
    return mapOf(
        "activated" to u.creatorNo.isNotEmpty(), "creator_no" to u.creatorNo, "level" to level(u), "level_exp" to u.creatorTokens,
        "level_exp_max" to next, "level_exp_need" to (next - u.creatorTokens).coerceAtLeast(0), "token_balance" to u.creatorTokens,
        "balance_yuan" to u.creatorTokens / 100.0, "today_income_token" to today, "today_income_yuan" to today / 100.0,
        "exchange_rate" to 100, "min_withdraw_yuan" to MIN_WITHDRAW, "submission_total" to mine.size,
        "submission_doing" to mine.count { "PENDING" in "${it["audit_status"]}" || it["audit_status"] == "FIRST_PASSED" },
        "submission_pending" to mine.count { "PENDING" in "${it["audit_status"]}" },
        "submission_passed" to mine.count { "PASSED" in "${it["audit_status"]}" },
        "submission_rejected" to mine.count { "REJECTED" in "${it["audit_status"]}" }
    )
}

private fun level(u: User) = LEVELS.count { u.creatorTokens >= it }

/** Running tasks of a tab: NEW newest first, HOT most submissions first, RECOMMENDED within the creator's level. */
private fun hall(r: Req, tab: String): List<JsonObject> {
    val open = r.state.adTasks.filter { status(it) == "NORMAL" }.reversed()
    return when (tab) {
        "HOT" -> open.sortedByDescending { t -> r.state.submissions.count { it["task_id"] == t.int("id") } }
        "RECOMMENDED" -> open.filter { it.int("level") <= level(r.me) }
        else -> open
    }
}

private fun task(r: Req, id: String?) = r.state.adTasks.firstOrNull { "${it.int("id")}" == id }

/** The creator's side of a task: the task plus the signed-in creator's claim and submission. */
private fun taskItem(r: Req, task: JsonObject): Map<String, Any?> {
    val mine = r.state.submissions.lastOrNull { it["task_id"] == task.int("id") && it["creator_id"] == r.me.id }
    return mapOf(*taskFields(r, task)) + mapOf(
        "claimed" to (task.int("id") in r.me.claimed), "my_submission_id" to mine?.get("id"), "my_audit_status" to mine?.get("audit_status"),
        "can_submit" to (mine == null || "REJECTED" in "${mine["audit_status"]}"), "conditions" to listOf("创作者等级不低于 LV${task.int("level")}")
    )
}

private fun page(r: Req, all: List<Any?>, vararg extra: Pair<String, Any?>): okhttp3.mockwebserver.MockResponse {
    val page = r.query("page")?.toIntOrNull() ?: 1
    val size = r.query("page_size")?.toIntOrNull() ?: 10
    return ok("total" to all.size, "page_num" to page, "page_size" to size, "list" to all.drop((page - 1) * size).take(size), *extra)
}

private val TABS = listOf("NEW", "HOT", "RECOMMENDED")
private const val CREATOR_TOKENS = 100
private const val MIN_WITHDRAW = 1.0
/** Earned tokens a level needs: LV1 from 0, LV2 from 1000, LV3 from 10000. */
private val LEVELS = listOf(0L, 1000L, 10000L)
