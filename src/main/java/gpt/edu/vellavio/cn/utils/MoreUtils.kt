/*
 * Builds the phone label from the stored phone, then the login state, then the caller's default,
 * in that order of preference.
 */
package gpt.edu.vellavio.cn.utils

import java.util.Random

object MoreUtils {

    fun getPhoneDisplay(defTxt: String): String {
        val phone = SpUtils.getString("phone", "")
        // Example: "13812345678" becomes "138****5678".
        if (phone.isNotEmpty() && phone.length >= 7) {
            val start = phone.substring(0, 3)
            val end = phone.substring(phone.length - 4)
            return "${start}****${end}"
        }
        // 已登录但无手机号：显示 vellavio + 随机 3 位数字
        if (SpUtils.isLoggedIn()) {
            val random = Random()
            val sb = StringBuilder()
            // The digits are drawn afresh on each call, so the label can change between calls.
            repeat(3) { sb.append(random.nextInt(10)) }
            return "vellavio$sb"
        }
        return defTxt
    }
}
