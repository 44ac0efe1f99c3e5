package gpt.edu.vellavio.vellavio.circle.utils

import android.os.Build

/**
 * Tells the phone maker's ROM apart, for the accessibility guide video and the settings page it opens.
 */
object RomUtils {
    private fun maker(vararg names: String): Boolean =
        names.any { Build.MANUFACTURER.equals(it, true) || Build.BRAND.equals(it, true) }

    fun checkIsMiuiRom(): Boolean = maker("xiaomi", "redmi")

    fun checkIsHuaweiRom(): Boolean = maker("huawei")

    fun checkIsHonorRom(): Boolean = maker("honor")

    fun checkIsOppoRom(): Boolean = maker("oppo", "realme", "oneplus")

    fun checkIsViVoRom(): Boolean = maker("vivo")

    fun isHarmonyOS(): Boolean = try {
        val buildEx = Class.forName("com.huawei.system.BuildEx")
        "harmony".equals(buildEx.getMethod("getOsBrand").invoke(buildEx)?.toString(), true)
    } catch (e: Throwable) {
        false
    }
}
