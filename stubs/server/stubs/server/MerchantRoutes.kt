/*
 * Stand-in server (StandInServer.kt): the merchant centre — joining (client/merchant/apply), the home
 * with its 7-day chart, the ad-task form's options (client/task/conf), saving a task from the wizard
 * (client/task/save), the task list and its counters, a task's detail and deletion, the submissions
 * to the merchant's tasks and their detail, and the daily statistics.
 *
 * A task is the wizard's request body plus its id, number, owner and state; it runs until its
 * end_time. Counters come from the creators' submissions (CreatorRoutes.kt): a submission's play
 * count is its reward, and the tokens used are the rewards paid. Joining needs MERCHANT_TOKENS credits.
 */
package stubs.server

import com.google.gson.JsonObject
import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok
import java.time.LocalDate

internal fun merchantRoutes(s: StandInServer) {
    s.on("POST", "client/merchant/apply", login = true) { r ->
        val u = r.me
        if (u.credits < MERCHANT_TOKENS) return@on ok("applied" to false, "error_msg" to "积分不足 $MERCHANT_TOKENS", "can_apply" to false)
        if (u.merchantNo.isEmpty()) u.merchantNo = "M%06d".format(u.id)
        ok("applied" to true, "audit_status" to "PASSED", "merchant_no" to u.merchantNo, "status" to true)
    }
    s.on("GET", "client/merchant/home", login = true) { r ->
        val u = r.me
        val subs = merchantSubmissions(r)
        val days = r.query("days")?.toIntOrNull() ?: 7
        val chart = (days - 1 downTo 0).map { LocalDate.now().minusDays(it.toLong()).toString() }.map { day -> dayStat(day, subs) }
        ok(
            "merchant" to mapOf("applied" to true, "status" to true, "merchant_no" to u.merchantNo, "subject_name" to u.phone,
                "balance" to u.credits, "balance_yuan" to u.credits / 100.0, "exchange_rate" to 100),
            "chart" to chart
        )
    }
    s.on("GET", "client/task/conf") { _ -> ok(*TASK_CONF) }
    s.on("POST", "client/task/save", login = true) { r ->
        val u = r.me
        if (u.merchantNo.isEmpty()) return@on fail(403, "请先入驻商户")
        val title = r.str("title").trim()
        if (title.isEmpty()) return@on fail(400, "请填写任务名称")
        if (r.body.getAsJsonArray("reward_items")?.size() ?: 0 == 0) return@on fail(400, "请设置任务费用")
        val old = r.state.adTasks.firstOrNull { it.int("id") == r.body.int("id") && it.int("merchant_id") == u.id }
        val task = r.body.deepCopy()
        val id = old?.int("id") ?: r.state.nextId()
        task.addProperty("id", id)
        task.addProperty("task_no", "T%06d".format(id))
        task.addProperty("merchant_id", u.id)
        task.addProperty("merchant_no", u.merchantNo)
        task.addProperty("created_at", old?.get("created_at")?.asString ?: now())
        r.state.adTasks.remove(old)
        r.state.adTasks += task
        ok(*taskFields(r, task))
    }
    s.on("GET", "client/task/manage", login = true) { r ->
        val mine = r.state.adTasks.filter { it.int("merchant_id") == r.me.id }
        val tab = r.query("tab") ?: "NORMAL"
        val list = mine.filter { status(it) == tab || tab.isEmpty() }.reversed()
        val subs = merchantSubmissions(r)
        val page = r.query("page")?.toIntOrNull() ?: 1
        val size = r.query("page_size")?.toIntOrNull() ?: 10
        ok(
            "total_task" to mine.size, "ongoing_task" to mine.count { status(it) == "NORMAL" }, "total_submission" to subs.size,
            "pending_audit" to subs.count { "PENDING" in "${it["audit_status"]}" }, "tab" to tab, "total" to list.size,
            "page_num" to page, "page_size" to size, "list" to list.drop((page - 1) * size).take(size).map { mapOf(*taskFields(r, it)) }
        )
    }
    s.on("GET", "client/task/detail/{id}", login = true) { r ->
        val task = ownTask(r) ?: return@on fail(404, "任务不存在")
        ok(*taskFields(r, task))
    }
    s.on("DELETE", "client/task/delete/{id}", login = true) { r ->
        val task = ownTask(r) ?: return@on fail(404, "任务不存在")
        r.state.adTasks.remove(task)
        ok()
    }
    s.on("GET", "client/task/submission/list", login = true) { r ->
        val taskId = r.query("task_id")?.toIntOrNull()
        val audit = r.query("audit_status")
        val list = merchantSubmissions(r).filter { (taskId == null || it["task_id"] == taskId) && (audit == null || it["audit_status"] == audit) }
        ok("total" to list.size, "page_num" to 1, "page_size" to list.size, "list" to list.reversed())
    }
    s.on("GET", "client/task/submission/detail/{id}", login = true) { r ->
        val sub = merchantSubmissions(r).firstOrNull { "${it["id"]}" == r.params["id"] } ?: return@on fail(404, "作品不存在")
        val task = r.state.adTasks.first { it.int("id") == sub["task_id"] }
        ok(*taskFields(r, task), *sub.toList().toTypedArray(), "task_description" to task.str("description"))
    }
    s.on("GET", "client/merchant/statistics/daily", login = true) { r ->
        val subs = merchantSubmissions(r)
        val days = subs.map { "${it["created_at"]}".take(10) }.distinct().sortedDescending()
        ok(
            "total" to days.size, "page_num" to 1, "page_size" to days.size,
            "token_used_total" to subs.sumOf { (it["reward_tokens"] as Int).toLong() },
            "play_count_total" to subs.sumOf { (it["play_count"] as Int).toLong() }, "submission_count_total" to subs.size,
            "groups" to days.groupBy { it.take(7) }.map { (month, ds) -> mapOf("month" to month, "list" to ds.map { dayStat(it, subs) }) }
        )
    }
}

/** The merchant's own task of the path's {id}. */
private fun ownTask(r: Req) = r.state.adTasks.firstOrNull { "${it.int("id")}" == r.params["id"] && it.int("merchant_id") == r.me.id }

/** Submissions to the signed-in merchant's tasks. */
private fun merchantSubmissions(r: Req): List<MutableMap<String, Any?>> {
    val ids = r.state.adTasks.filter { it.int("merchant_id") == r.me.id }.map { it.int("id") }
    return r.state.submissions.filter { it["task_id"] in ids }
}

private fun dayStat(day: String, subs: List<Map<String, Any?>>): Map<String, Any?> {
    val those = subs.filter { "${it["created_at"]}".startsWith(day) }
    val tokens = those.sumOf { (it["reward_tokens"] as Int).toLong() }
    return mapOf("date" to day, "submission_count" to those.size, "token_used" to tokens, "play_count" to tokens)
}

/** NORMAL until the task's end_time, then FINISHED. */
internal fun status(task: JsonObject) = if (task.str("end_time").ifEmpty { "9" } < now()) "FINISHED" else "NORMAL"

/** A task as the app's task responses read it, with its counters. */
internal fun taskFields(r: Req, task: JsonObject): Array<Pair<String, Any?>> {
    val subs = r.state.submissions.filter { it["task_id"] == task.int("id") }
    val passed = subs.count { "PASSED" in "${it["audit_status"]}" }
    val tokens = subs.sumOf { (it["reward_tokens"] as Int).toLong() }
    return (task.entrySet().map { it.key to it.value } + listOf(
        "task_status" to status(task), "is_activity" to (status(task) == "NORMAL"), "submission_count" to subs.size,
        "creator_count" to subs.map { it["creator_no"] }.distinct().size, "pending_audit" to subs.count { "PENDING" in "${it["audit_status"]}" },
        "audit_passed" to passed, "remain_quota" to (task.int("audit_quota") - passed).coerceAtLeast(0),
        "play_count" to tokens, "token_used" to tokens
    )).toTypedArray()
}

internal fun JsonObject.int(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0

internal fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString ?: ""

private const val MERCHANT_TOKENS = 500

private fun option(value: String, name: String, ug: String) = mapOf("value" to value, "name" to name, "name_ug" to ug)

private val TASK_CONF = arrayOf(
    "limits" to mapOf("title_max_len" to 30, "description_max_len" to 300, "requirement_content_max_len" to 100,
        "requirement_score_max" to 100, "attachment_max_count" to 9, "cover_max_count" to 1, "duration_max_seconds" to 180),
    "duration" to mapOf("max_seconds" to 180, "max_minutes" to 3, "step_seconds" to 1, "unlimited_value" to 0,
        "unlimited_name" to "不限", "unlimited_name_ug" to "چەكسىز"),
    "fee" to mapOf("min_tokens" to 10, "max_tokens" to 100000, "token_per_fen" to 1),
    "publish_platform" to listOf(option("DOUYIN", "抖音", "دوۋيىن"), option("WECHAT_CHANNEL", "视频号", "ۋىدىيو"), option("KUAISHOU", "快手", "كۇەيشۇ")),
    "ad_type" to listOf(option("HARD", "硬广", "قاتتىق"), option("SOFT", "软广", "يۇمشاق"), option("PLANTED", "植入", "سىڭدۈرمە")),
    "reward_items" to listOf(
        option("PRODUCTION", "制作费", "ئىشلەش") + mapOf("per" to 1, "required" to true, "fee" to mapOf("min_tokens" to 10, "max_tokens" to 100000)),
        option("VIEW", "播放费", "كۆرۈش") + mapOf("per" to 1000, "required" to false, "fee" to mapOf("min_tokens" to 1, "max_tokens" to 10000))
    ),
    "level" to (1..3).map { mapOf("level" to it, "label" to "LV$it", "name" to "$it 级", "name_ug" to "$it-دەرىجە") }
)
