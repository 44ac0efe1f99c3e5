/*
 * Bundles app info sections, each nullable, so any section may be absent from a response.
 */
package gpt.edu.vellavio.cn.model.response

import gpt.edu.vellavio.cn.model.ShoppingPlatform

data class AppInfoResponse(
    val about: AboutInfo?,
    val logout: LogoutInfo?,
    val feedback: FeedbackInfo?,
    val shopping_platforms: List<ShoppingPlatform>?,
    val trans_buttun: TransBtnInfo?
)
