/*
 * Applies a call-credit query result to the activity's isVip flag and mirrors that flag onto the
 * video toolbar.
 */
package gpt.edu.vellavio.cn.realtime

import android.util.Log

import gpt.edu.vellavio.cn.model.response.CreditBalanceResponse
import gpt.edu.vellavio.cn.net.NetworkResult

class CreditBalanceApplier(
    private val result: NetworkResult<CreditBalanceResponse>,
    private val activity: RealtimeRelayActivity
) {
    fun apply() {
        when (result) {
            is NetworkResult.Success -> {
                // can_call sets isVip first, so the toolbar field and setMemberVip both read the
                // new value.
                activity.isVip = result.data.can_call
                activity.binding.videoToolbar.isVip = activity.isVip
                activity.binding.videoToolbar.setMemberVip(activity.isVip)
            }
            is NetworkResult.Error -> {
                Log.w("RealtimeRelay", "查询通话额度失败: ${result.message}，回退 isVip")
                // On failure the previous isVip is kept and pushed to the toolbar again.
                activity.binding.videoToolbar.isVip = activity.isVip
                activity.binding.videoToolbar.setMemberVip(activity.isVip)
            }
            is NetworkResult.Loading -> {}
        }
    }
}
