/*
 * Episode record that implements Serializable; a non-null videoUrlBean must itself be
 * serializable, or Java serialization throws.
 */
package cn.vellavio.ai.microvideo.data

import java.io.Serializable

data class Episode(
    val id: Int,
    val video_id: Int,
    val part_num: Int,
    val duration: Int = 0,
    val type: Int,
    val price: Double,
    val vip_price: String,
    val need_login: Int,
    val ui_style: Int,
    var is_free: Boolean = true,
    var custom_url: String? = null,
    var videoUrlBean: VideoUrlBean? = null,
    var isAdvert: Boolean = false,
    var advert_title: String? = null,
    var advert_description: String? = null,
    var advert_type: Int? = null,
    var advert_video_duration: Int? = null,
    var pic: String? = null,
): Serializable
