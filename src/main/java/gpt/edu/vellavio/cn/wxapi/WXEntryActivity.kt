package gpt.edu.vellavio.cn.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * WeChat's callback screen for sign-in and contract signing: hands the answer to WechatHelper and
 * closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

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
        when (resp) {
            is SendAuth.Resp -> if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WechatHelper.handleAuthCode(resp.code)
            } else {
                WechatHelper.handleAuthError(resp.errCode, resp.errStr)
            }
            is WXLaunchMiniProgram.Resp -> WechatHelper.handleContractResult(resp.errCode, resp.extMsg)
            is WXOpenBusinessWebview.Resp -> WechatHelper.handleContractResult(resp.errCode, resp.resultInfo)
        }
    }
}
