package cn.vellavio.ai.microvideo

import gpt.edu.vellavio.cn.net.ServerOverride

/**
 * Stands in for the microvideo library's settings object (the library's own file is not in the
 * tree): language flag, base URLs, WeChat app id and login token, set by the host app.
 * The library's hosts are not known here: baseUrl is empty, or the stand-in server when the
 * ServerOverride setting is set.
 */
object Constants {
    var IS_UYGHUR = false
    var baseUrl = ServerOverride.at("").removeSuffix("/")
    var baseVideoUrl = ""
    var WX_APP_ID = ""
    var token = ""

    @JvmName("updateToken")
    fun setToken(token: String) {
        this.token = token
    }

    @JvmName("updateBaseVideoUrl")
    fun setBaseVideoUrl(url: String) {
        baseVideoUrl = url
    }

    /** The library's SDK set-up; its HTTP calls read baseVideoUrl and token at each request. */
    fun initSDK() {}

    /** 75 -> "01:15". */
    fun formatSecondsToMMSS(seconds: Int): String = String.format("%02d:%02d", seconds / 60, seconds % 60)
}
