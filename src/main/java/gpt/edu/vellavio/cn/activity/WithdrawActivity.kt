/*
 * Shows a creator's balance, withdrawal notices and an amount field, and submits withdrawal
 * requests. On start the activity fetches withdrawal info, caches it in withdrawInfo, and renders
 * the coloured balance line and the notice text. The submit button checks the typed amount against
 * that cached info before calling the apply endpoint. A successful submission clears the field and
 * reloads the info, so the balance and notices refresh, while isSubmitting blocks a second request
 * during one in flight.
 */
package gpt.edu.vellavio.cn.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseActivity
import gpt.edu.vellavio.cn.databinding.ActivityWithdrawBinding
import gpt.edu.vellavio.cn.dialog.CreatorsAllianceDialog
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.request.WithdrawApplyRequest
import gpt.edu.vellavio.cn.model.response.CreatorWithdrawInfoResponse
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * 收益提现主页
 * - 顶部可用/总收益
 * - 提现金额输入
 * - 提现须知（后台拉取，支持多语言切换）
 * - 创作者联盟拦截：未激活时弹出联盟弹窗
 */
class WithdrawActivity : BaseActivity<ActivityWithdrawBinding>(R.layout.activity_withdraw) {

    /**
     * Set before the apply request launches and cleared on both success and error, so extra taps
     * during a request are ignored by applyWithdraw.
     */
    private var isSubmitting = false
    /**
     * Null until loadInfo succeeds; while null the alliance check passes and minimum and available
     * both fall back to 0.0, so any positive amount is rejected as exceeding available.
     */
    private var withdrawInfo: CreatorWithdrawInfoResponse? = null

    private companion object {
        val RED = Color.parseColor("#FF6955")
        val BLUE = Color.parseColor("#13C77C")
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadInfo()
    }

    override fun initListener() {
        binding.btnWdSubmit.setOnClickListener {
            // 创作者联盟：未激活拦截
            if (withdrawInfo?.activated == false) {
                CreatorsAllianceDialog.show(this, false)
                return@setOnClickListener
            }
            val amountStr = binding.etWdAmount.text.toString().trim()
            if (amountStr.isEmpty()) {
                ToastUtils.show(getString(R.string.wd_amount_hint)); return@setOnClickListener
            }
            // toBigDecimalOrNull yields null for text such as "1.2.3", and zero or negative
            // amounts get the same hint toast.
            val amount = amountStr.toBigDecimalOrNull()
            if (amount == null || amount.signum() <= 0) {
                ToastUtils.show(getString(R.string.wd_amount_hint)); return@setOnClickListener
            }
            // Stripping zeros first lets "10.50" pass with scale 1, while "10.505" has scale 3 and
            // is rejected.
            if (amount.stripTrailingZeros().scale() > 2) {
                ToastUtils.show(getString(R.string.wd_amount_scale)); return@setOnClickListener
            }
            // The limits in the response are Double, so the amount is compared as a Double from
            // here on.
            val amountD = amount.toDouble()
            val minD = withdrawInfo?.minWithdrawYuan ?: 0.0
            if (amountD < minD) {
                ToastUtils.show(getString(R.string.wd_below_min, formatYuan(minD))); return@setOnClickListener
            }
            val availD = withdrawInfo?.withdrawableYuan ?: 0.0
            if (amountD > availD) {
                ToastUtils.show(getString(R.string.wd_exceed_available)); return@setOnClickListener
            }
            applyWithdraw(amountD)
        }
    }

    private fun loadInfo() {
        lifecycleScope.launch {
            when (val res = ApiUtils.getCreatorWithdrawInfoSafe()) {
                is NetworkResult.Success -> bindInfo(res.data)
                is NetworkResult.Error -> ToastUtils.show(res.message)
            }
        }
    }

    /**
     * 构造余额文案：数字与其后的 ¥ 为蓝绿色（13C77C），¥ 缩小为 0.75 倍字号。
     */
    private fun colorBalance(balance: String, available: String): android.text.SpannableStringBuilder {
        // The format fills in both values, and the loop then finds each value in order inside the
        // formatted text to restyle it.
        val raw = getString(R.string.wd_balance, balance, available)
        val sb = android.text.SpannableStringBuilder()
        var idx = 0
        for (val_ in listOf(balance, available)) {
            // The search starts after the previous match, so when balance and available are equal,
            // such as both "5", the second search finds the later occurrence; a value not found is
            // skipped and gets no ¥.
            val i = raw.indexOf(val_, idx)
            if (i < 0) continue
            sb.append(raw.substring(idx, i))
            sb.append(SpannableString(val_).apply { setSpan(ForegroundColorSpan(BLUE), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) })
            // 小货币符 ¥：蓝绿色 + 缩小 0.75 倍
            sb.append(SpannableString("¥").apply {
                setSpan(ForegroundColorSpan(BLUE), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(RelativeSizeSpan(0.75f), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            // Moves past the styled value so the next substring copies only the text between
            // matches.
            idx = i + val_.length
        }
        // Any text after the last matched value is appended unstyled.
        sb.append(raw.substring(idx))
        return sb
    }

    private fun bindInfo(info: CreatorWithdrawInfoResponse) {
        withdrawInfo = info
        binding.tvWdBalance.text = colorBalance(
            formatYuan(info.totalBalanceYuan),
            formatYuan(info.withdrawableYuan)
        )
        // 须知：维吾尔语优先取 withdrawNoticesUg，否则取 withdrawNotices；缺失则用本地回退
        val notices = (
            if (LocaleHelper.isUyghur()) info.withdrawNoticesUg ?: info.withdrawNotices
            else info.withdrawNotices
        )?.filter { it.isNotBlank() }
        // Blank lines were filtered out, so a list of only blanks falls back to the local text;
        // ["A", "", "B"] becomes "1. A\n2. B".
        val body = if (!notices.isNullOrEmpty()) {
            notices.mapIndexed { i, line -> "${i + 1}. $line" }.joinToString("\n")
        } else {
            getString(R.string.wd_notes_body)
        }
        // 红色标题 + 换行 + 说明
        binding.tvWdNotes.text = android.text.SpannableStringBuilder().apply {
            val header = SpannableString(getString(R.string.wd_notes_label)).apply {
                setSpan(ForegroundColorSpan(RED), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            append(header)
            append("\n")
            append(body)
        }
    }

    private fun applyWithdraw(amountYuan: Double) {
        // Returns early if a request is already running, so a double tap sends only one request.
        if (isSubmitting) return
        isSubmitting = true
        lifecycleScope.launch {
            LoadingDialog.show(this@WithdrawActivity)
            when (val res = ApiUtils.applyWithdrawSafe(WithdrawApplyRequest(amountYuan))) {
                is NetworkResult.Success -> {
                    LoadingDialog.dismiss()
                    isSubmitting = false
                    ToastUtils.show(getString(R.string.wd_submitted))
                    binding.etWdAmount.setText("")
                    // Reloading refreshes withdrawInfo, so the next validation uses the reduced
                    // available amount.
                    loadInfo() // 刷新余额/须知
                }
                is NetworkResult.Error -> {
                    LoadingDialog.dismiss()
                    isSubmitting = false
                    ToastUtils.show(res.message)
                }
            }
        }
    }

    /**
     * Null becomes "0"; 12.50 gives "12.5" and 100.0 gives "100", because toPlainString avoids the
     * 1E+2 form left by stripTrailingZeros.
     */
    private fun formatYuan(yuan: Double?): String {
        return BigDecimal.valueOf(yuan ?: 0.0).stripTrailingZeros().toPlainString()
    }
}
