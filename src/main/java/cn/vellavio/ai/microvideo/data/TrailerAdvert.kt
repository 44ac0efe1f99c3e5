package cn.vellavio.ai.microvideo.data

// 广告
data class TrailerAdvert(
    val slide_times: List<Int>
)
