/*
 * Serializable record of integer fields, two price strings, an IcpDTO and a PlayListDTO list,
 * where only vip_voice may be null.
 */
package cn.vellavio.ai.microvideo.data

import java.io.Serializable

data class VideoUrlVideoDTO(
    val id: Int,
    val video_id: Int,
    val part_num: Int,
    val type: Int,
    val price: String,
    val vip_price: String,
    val expire_time: Int,
    val user_vip: Int,
    val present_vip: Int,
    val canSee: Int,
    val duration: Int,
    val preview_start_at: Int,
    val test_duration: Int,
    val is_trailer: Int,
    val icp: IcpDTO,
    val playList: List<PlayListDTO>,
    val vip_voice: String?
): Serializable
