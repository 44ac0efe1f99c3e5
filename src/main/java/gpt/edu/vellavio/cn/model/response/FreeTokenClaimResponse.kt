/*
 * Holds a free-token claim result, where absent fields default to zero, null, or new GiftInfo and
 * Info instances.
 */
package gpt.edu.vellavio.cn.model.response

data class FreeTokenClaimResponse(
    val free_tokens: Int = 0,
    val expire_at: Long? = null,
    val gift_info: GiftInfo = GiftInfo(),
    val info: Info = Info(),
)
