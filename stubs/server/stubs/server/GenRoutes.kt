/*
 * Stand-in server (StandInServer.kt): video and image generation — submit (v1/video_gen/generate and
 * narration_generate, v1/image_gen/generate), the task's status (v1/video_gen/task, v1/image_gen/task),
 * prompt optimisation, the task list and its deletion (v1/video_gen/media_list, media), the edits of a
 * finished video (v1/video_edit/repair, subtitle_erase, task), the tutorials (client/video_tutorial/list),
 * the result files (media/{name}) and the translation of a picture's text (api/v4/ocr/translate).
 *
 * A task is PENDING for its first second, then RUNNING until the server's clock has made it (200 ms a
 * second of video, one second for an image set or an edit), then SUCCEEDED with its output URLs. A
 * video costs 10 credits a second, an image set 10; without them the answer is 601.
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.ok
import okhttp3.MultipartReader
import okhttp3.mockwebserver.MockResponse
import okio.Buffer
import java.awt.Color
import java.awt.image.BufferedImage
import java.util.UUID
import javax.imageio.ImageIO

internal fun genRoutes(s: StandInServer) {
    s.on("POST", "v1/video_gen/generate", login = true) { r -> submitVideo(r) }
    s.on("POST", "v1/video_gen/narration_generate", login = true) { r -> submitVideo(r) }
    s.on("GET", "v1/video_gen/task", login = true) { r -> videoTask(r) }
    s.on("GET", "v1/video_edit/task", login = true) { r -> videoTask(r) }

    s.on("POST", "v1/video_gen/prompt_optimize", login = true) { r ->
        val prompt = r.str("prompt")
        if (prompt.isBlank()) return@on fail(400, "提示词为空")
        val refs = (r.body.getAsJsonArray("image_urls")?.size() ?: 0) + (r.body.getAsJsonArray("video_urls")?.size() ?: 0)
        val extra = if (r.str("target") == "image") "画面清晰，细节丰富" else "镜头缓慢推进，光线柔和，时长 ${r.str("duration")} 秒"
        ok("data" to mapOf("optimized_prompt" to "$prompt，$extra" + (if (refs > 0) "，参考 $refs 个素材" else "")))
    }

    s.on("POST", "v1/image_gen/generate", login = true) { r ->
        val prompt = r.str("prompt")
        if (prompt.isBlank()) return@on fail(606, "提示词为空")
        if (r.me.credits < IMAGE_COST) return@on fail(601, "积分不足")
        r.me.credits -= IMAGE_COST
        val id = newTaskId()
        val n = r.body.get("n")?.asInt ?: 4
        val (w, h) = size(r.str("ratio"), 1024)
        r.me.tasks.add(0, task(id, "image", r.str("operate_type").ifEmpty { "generate" }, IMAGE_COST, 1000, w, h,
            (1..n).map { "${r.base}media/${id}_$it.png" },
            mapOf("prompt" to prompt, "ratio" to r.str("ratio"), "reference_images" to r.body.get("ref_images"), "operate_type" to r.str("operate_type"))))
        ok("data" to mapOf("task_id" to id, "image_urls" to null, "consumed_token" to IMAGE_COST))
    }
    s.on("GET", "v1/image_gen/task", login = true) { r ->
        val t = find(r) ?: return@on fail(404, "任务不存在")
        val done = t["task_status"] == "SUCCEEDED"
        ok("data" to mapOf(
            "task_id" to t["task_id"], "task_status" to t["task_status"], "image_urls" to t["urls"].takeIf { done },
            "origin_image_urls" to t["urls"].takeIf { done }, "width" to t["width"], "height" to t["height"],
            "consumed_token" to t["consumed_token"], "submit_time" to t["submit_time"]
        ))
    }

    s.on("POST", "v1/video_edit/repair", login = true) { r ->
        if (r.str("wrong_text").isBlank()) return@on fail(400, "请填写要修复的文字")
        edit(r, "pronunciation_repair")
    }
    s.on("POST", "v1/video_edit/subtitle_erase", login = true) { r -> edit(r, "subtitle_erase") }

    // type "all", "video" or "image"; status: a comma list of states.
    s.on("GET", "v1/video_gen/media_list", login = true) { r ->
        val type = r.query("type") ?: "all"
        val states = (r.query("status") ?: "").split(',').filter { it.isNotEmpty() }
        val page = r.query("page")?.toIntOrNull() ?: 1
        val size = r.query("page_size")?.toIntOrNull() ?: 24
        val all = r.me.tasks.onEach(::advance).filter {
            (type == "all" || it["type"] == type) && (states.isEmpty() || it["task_status"] in states)
        }
        ok("data" to mapOf("total" to all.size, "items" to all.drop((page - 1) * size).take(size).map {
            it + mapOf("origin_image_urls" to it["urls"].takeIf { _ -> it["type"] == "image" }, "created_at" to it["submit_time"],
                "consumed_token" to "${it["consumed_token"]}")
        }))
    }
    s.on("DELETE", "v1/video_gen/media", login = true) { r ->
        val t = r.me.tasks.firstOrNull { it["task_id"] == r.str("task_id") && it["type"] == r.str("type") }
            ?: return@on fail(404, "任务不存在")
        r.me.tasks.remove(t)
        ok("data" to mapOf("task_id" to t["task_id"]))
    }

    s.on("GET", "client/video_tutorial/list") { r ->
        ok("tutorial_list" to TUTORIALS.mapIndexed { i, (title, seconds) ->
            mapOf("id" to i + 1, "title" to title, "cover_url" to "${r.base}media/tutorial_${i + 1}.png",
                "video_url" to "${r.base}media/tutorial_${i + 1}.mp4", "duration" to seconds)
        })
    }

    // No text can be read here: the "translation" names the picture's size and bytes.
    s.on("POST", "api/v4/ocr/translate") { r ->
        val part = MultipartReader(r.request.body, r.request.getHeader("Content-Type")!!.substringAfter("boundary=")).nextPart()
        val bytes = part?.body?.readByteArray() ?: return@on fail(400, "没有图片")
        val img = ImageIO.read(bytes.inputStream()) ?: return@on fail(400, "无法识别图片")
        ok("dest" to "ug", "result_list" to listOf("[译] 图片 ${img.width}×${img.height}，${bytes.size} 字节"))
    }

    // The files the URLs above name: a PNG coloured from its name, or a video's bytes.
    s.on("GET", "media/{name}") { r ->
        val name = r.params["name"]!!
        when {
            name.endsWith(".png") -> {
                val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
                val g = img.createGraphics()
                g.color = Color(name.hashCode() and 0xFFFFFF)
                g.fillRect(0, 0, 64, 64)
                g.dispose()
                val out = Buffer()
                ImageIO.write(img, "png", out.outputStream())
                MockResponse().setHeader("Content-Type", "image/png").setBody(out)
            }
            name.endsWith(".mp4") -> MockResponse().setHeader("Content-Type", "video/mp4")
                .setBody(Buffer().write(ByteArray(4096) { (it + name.hashCode()).toByte() }))
            else -> fail(404, "no file")
        }
    }
}

private const val IMAGE_COST = 10
private const val COST_PER_SECOND = 10
private val TUTORIALS = listOf("如何生成第一个视频" to 45, "参考图片与提示词" to 62, "调优与字幕擦除" to 38)

private fun newTaskId() = UUID.randomUUID().toString().replace("-", "")

private fun submitVideo(r: Req): MockResponse {
    val prompt = r.str("prompt")
    if (prompt.isBlank()) return fail(606, "提示词为空")
    if (prompt.length > 800) return fail(607, "提示词不能超过 800 字")
    val duration = r.body.get("duration")?.asInt?.takeIf { it > 0 } ?: 5
    val cost = duration * COST_PER_SECOND
    if (r.me.credits < cost) return fail(601, "积分不足")
    r.me.credits -= cost
    val id = newTaskId()
    val (w, h) = size(r.str("ratio"), r.str("resolution").filter { it.isDigit() }.toIntOrNull() ?: 720)
    r.me.tasks.add(0, task(id, "video", r.str("operate_type").ifEmpty { "generate" }, cost, duration * 200L, w, h,
        listOf("${r.base}media/$id.mp4"), r.body))
    return ok("data" to mapOf("task_id" to id, "video_url" to null))
}

private fun edit(r: Req, kind: String): MockResponse {
    val source = r.me.tasks.onEach(::advance).firstOrNull { it["task_id"] == r.str("task_id") && it["type"] == "video" }
        ?: return fail(404, "任务不存在")
    if (source["task_status"] != "SUCCEEDED") return fail(400, "视频尚未生成完成")
    val id = newTaskId()
    @Suppress("UNCHECKED_CAST")
    val request = (source["task_metadata"] as Map<String, Any?>)["request"]
    r.me.tasks.add(0, task(id, "video", kind, 0, 1000, source["width"], source["height"],
        listOf("${r.base}media/$id.mp4"), request).apply { put("source_task_id", source["task_id"]) })
    return ok("data" to mapOf("task_id" to id, "task_status" to "PENDING"))
}

private fun videoTask(r: Req): MockResponse {
    val t = find(r) ?: return fail(404, "任务不存在")
    return ok("data" to mapOf(
        "task_id" to t["task_id"], "task_status" to t["task_status"],
        "video_url" to (t["result_urls"] as List<*>).first().takeIf { t["task_status"] == "SUCCEEDED" },
        "consumed_token" to t["consumed_token"], "submit_time" to t["submit_time"]
    ))
}

private fun find(r: Req) = r.me.tasks.firstOrNull { it["task_id"] == r.query("task_id") }?.also(::advance)

/** A task as the app reads it (UnreadTaskItem's and MediaItemData's keys), made [makeMs] after its first second. */
private fun task(id: String, type: String, kind: String, cost: Int, makeMs: Long, w: Any?, h: Any?, urls: List<String>, request: Any?) =
    mutableMapOf<String, Any?>(
        "task_id" to id, "type" to type, "task_type" to kind, "task_status" to "PENDING", "urls" to null, "result_urls" to urls,
        "width" to w, "height" to h, "submit_time" to now(), "end_time" to null, "consumed_token" to cost, "refunded_tokens" to "0",
        "task_metadata" to mapOf("upstream" to "stand-in", "request" to request),
        "submit_ms" to System.currentTimeMillis(), "ready_ms" to System.currentTimeMillis() + 1000 + makeMs
    )

/** Moves [t] on by the server's clock. */
internal fun advance(t: MutableMap<String, Any?>) {
    if (t["task_status"] == "SUCCEEDED" || t["ready_ms"] == null) return
    val now = System.currentTimeMillis()
    t["task_status"] = when {
        now < (t["submit_ms"] as Long) + 1000 -> "PENDING"
        now < t["ready_ms"] as Long -> "RUNNING"
        else -> "SUCCEEDED"
    }
    if (t["task_status"] == "SUCCEEDED") {
        t["urls"] = t["result_urls"]
        t["end_time"] = now()
    }
}

/** Width and height of a "w:h" ratio whose short side is [short] pixels. */
private fun size(ratio: String, short: Int): Pair<Int, Int> {
    val (a, b) = ratio.split(':').mapNotNull { it.toIntOrNull() }.takeIf { it.size == 2 } ?: listOf(16, 9)
    return if (a >= b) short * a / b to short else short to short * b / a
}
