package gpt.edu.vellavio.cn.dialog

import android.content.Context
import gpt.edu.vellavio.cn.model.response.GiftInfo
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * Stand-in for DailyTokenDialog, which MainActivity calls and the first commit lacks: shows the
 * daily free-token gift (FreeTokenClaimResponse.gift_info) in a CommonDialog, in the app language.
 */
object DailyTokenDialog {
    fun show(context: Context, giftInfo: GiftInfo) {
        val uy = LocaleHelper.isUyghur()
        CommonDialog(
            context,
            title = if (uy) giftInfo.title_ug else giftInfo.title,
            content = (if (uy) giftInfo.content_list_ug else giftInfo.content_list).joinToString("\n") { it.text },
            confirmText = if (uy) giftInfo.button_ug else giftInfo.button,
            isShowCancel = false
        ).show()
    }
}
