package gpt.edu.vellavio.cn.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import cn.vellavio.ai.microvideo.VideoPayCallback

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat's callback screen for payments: hands the result to WechatHelper and to the short-drama
 * player's VideoPayCallback, and closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        WechatHelper.init(this)
        WechatHelper.getApi()?.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp.type != ConstantsAPI.COMMAND_PAY_BY_WX) return
        WechatHelper.handlePayResult(resp.errCode)
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            VideoPayCallback.onSuccess?.invoke()
        } else {
            VideoPayCallback.onError?.invoke(resp.errCode, resp.errStr ?: "")
        }
    }
}
