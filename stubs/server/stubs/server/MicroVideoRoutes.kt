/*
 * Stand-in server (StandInServer.kt): the short-drama player (cn.vellavio.ai.microvideo) — the trailer
 * feed, a video's details and episodes, play URLs, the next video, and WeChat pay orders.
 *
 * The catalogue is State.kino. A video's first FREE_PARTS episodes are free; the others only once an
 * order of the video is paid, and no order ever is (pay answers unpaid). A trailer is a video's first
 * episode; the feed sends the trailers whose id is above `latest`.
 */
package stubs.server

import stubs.server.StandInServer.Companion.fail
import stubs.server.StandInServer.Companion.json
import stubs.server.StandInServer.Companion.ok
import java.util.UUID

class KinoVideo(val id: Int, val title: String, val parts: Int, val price: Double) {
    fun episodeId(part: Int) = id * 100 + part
}

class KinoOrder(val prepayId: String, val videoId: Int) {
    val paid = false
}

private const val FREE_PARTS = 2
/** An episode's length in seconds; the player lets an unpaid episode run for 1/100 of it. */
private const val EPISODE_SECONDS = 500

fun kinoCatalogue() = listOf(KinoVideo(1, "Tengritagh", 5, 9.9), KinoVideo(2, "Qeshqer", 4, 6.6), KinoVideo(3, "Altay", 3, 3.3))

internal fun microVideoRoutes(s: StandInServer) {
    s.on("GET", "api/v3/fullscreen-trailer/by-id") { r ->
        val latest = r.query("latest")?.toIntOrNull() ?: 0
        val items = r.state.kino.filter { it.id > latest }.map { v ->
            mapOf(
                "id" to v.id, "title_ug" to v.title, "title_zh" to v.title, "video_id" to v.id, "episode_id" to v.episodeId(1),
                "video_type" to "drama", "part_num" to 1, "like_count" to 0, "rating" to 6.0 + v.id, "cover" to "${r.base}kino/${v.id}/cover.jpg",
                "poster" to "${r.base}kino/${v.id}/poster.jpg", "weight" to v.id, "summary" to v.title, "share_url" to "", "share" to null
            )
        }
        ok("message" to null, "data" to mapOf("items" to items, "count" to items.size, "video_advert" to null))
    }
    // The trailer's clip, and an episode's play URL.
    s.on("GET", "api/v4/video/url") { r -> playUrl(r, trailer = true) }
    s.on("GET", "client/kino/video/url") { r -> playUrl(r, trailer = false) }

    s.on("GET", "client/kino/video/detail") { r ->
        val v = r.state.kino.find { it.id.toString() == r.query("video_id") } ?: return@on fail(404, "no video")
        ok(
            "video" to mapOf(
                "id" to v.id, "title" to v.title, "video_type" to "drama", "chapter" to 1, "summary" to v.title, "status_description" to null,
                "cover" to "${r.base}kino/${v.id}/cover.jpg", "horizontal_cover" to "", "capture" to "", "poster" to "${r.base}kino/${v.id}/poster.jpg",
                "release_date" to 0, "total_episode" to v.parts, "episodes_count" to v.parts, "rating" to 6.0 + v.id, "price" to v.price,
                "play_count" to 0, "like_count" to 0, "favo_count" to 0, "pmd_url" to null, "share_url" to null, "share" to null,
                "categories" to emptyList<Any>(), "countries" to emptyList<Any>(), "actors" to emptyList<Any>(),
                "episodes" to (1..v.parts).map { part ->
                    mapOf(
                        "id" to v.episodeId(part), "video_id" to v.id, "part_num" to part, "duration" to EPISODE_SECONDS, "type" to 1,
                        "price" to v.price, "vip_price" to "${v.price}", "need_login" to 0, "ui_style" to 0, "is_free" to isFree(r.state, v, part)
                    )
                },
                "advert" to mapOf("slide_times" to emptyList<Int>())
            ),
            "vip_activity" to null, "related_videos" to emptyList<Any>(), "series_videos" to emptyList<Any>()
        )
    }
    // After a video's last episode: the next video of the catalogue; none after the last.
    s.on("GET", "api/v5/video/next") { r ->
        val next = r.state.kino.firstOrNull { it.id > (r.query("video_id")?.toIntOrNull() ?: 0) } ?: return@on fail(404, "no next video")
        ok("video_id" to next.id)
    }
    // A WeChat pay order of the whole video, left unpaid; the answer is what PayReq needs.
    s.on("POST", "client/kino/video/pay/app") { r ->
        val v = r.state.kino.find { it.id.toString() == r.str("video_id") } ?: return@on fail(404, "no video")
        val order = KinoOrder("wx" + UUID.randomUUID().toString().replace("-", ""), v.id)
        r.state.kinoOrders[order.prepayId] = order
        json(
            mapOf(
                "appid" to r.str("appid"), "partnerid" to "stand-in", "prepayid" to order.prepayId, "nonce_str" to order.prepayId.takeLast(16),
                "timestamp" to "${System.currentTimeMillis() / 1000}", "package" to "Sign=WXPay", "pay_sign" to order.prepayId.hashCode().toString(16),
                "sign_type" to "MD5"
            )
        )
    }
}

private fun isFree(state: State, v: KinoVideo, part: Int) = part <= FREE_PARTS || state.kinoOrders.values.any { it.videoId == v.id && it.paid }

private fun playUrl(r: Req, trailer: Boolean) = run {
    val episodeId = r.query("episode_id")?.toIntOrNull() ?: 0
    val v = r.state.kino.find { it.id == episodeId / 100 && episodeId % 100 in 1..it.parts } ?: return@run fail(404, "no episode")
    val part = episodeId % 100
    val free = trailer || isFree(r.state, v, part)
    ok(
        "video" to mapOf(
            "id" to episodeId, "video_id" to v.id, "part_num" to part, "type" to 1, "price" to "${v.price}", "vip_price" to "${v.price}",
            "expire_time" to 0, "user_vip" to 0, "present_vip" to 0, "canSee" to if (free) 1 else 0, "duration" to EPISODE_SECONDS,
            "preview_start_at" to 0, "test_duration" to if (free) EPISODE_SECONDS else EPISODE_SECONDS / 100, "is_trailer" to if (trailer) 1 else 0,
            "icp" to mapOf("number" to "ICP-${v.id}", "time" to 3),
            "playList" to listOf(mapOf("id" to "HD", "url" to "${r.base}kino/${v.id}/$part${if (trailer) "-trailer" else ""}.mp4", "width" to 720, "height" to 1280)),
            "vip_voice" to null
        )
    )
}
