/*
 * Waits one second, shows the payment-success toast, refreshes the video generation config, runs
 * the optional retry callback, then closes the dialog.
 */
package gpt.edu.vellavio.cn.dialog

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.net.ApiUtils
import kotlinx.coroutines.delay

/**
 * VipBtmDialog.initListener 中支付成功后执行的协程主体。
 */

internal suspend fun initListener12Action(d: VipBtmDialog) {
    delay(1000)
    d.showToast(d.context.getString(R.string.vip_pay_success))
    // 刷新视频生成配置
    ApiUtils.refreshVideoGenConfig()
    d.onPaySuccessRetry?.invoke()
    d.dismiss()
}
