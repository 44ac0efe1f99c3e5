/*
 * Shows a full-screen, undimmed result card whose icon, colored message and subtitle are chosen
 * once in initView from the mode given to the constructor. MODE_SUCCESS and MODE_WAIT share the
 * success icon and text and differ only in the subtitle. Every other mode value gets the alert
 * layout with the issues block shown, and the OK button only dismisses the card.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseDialog
import gpt.edu.vellavio.cn.databinding.DialogAdResultBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class AdResultDialog(
    context: Context,
    private val mode: Int,
) : BaseDialog<DialogAdResultBinding>(
    context,
    R.layout.dialog_ad_result,
    DialogAdResultBinding::class.java,
) {

    companion object {
        const val MODE_SUCCESS = 0
        const val MODE_WAIT = 1
        const val MODE_FAIL = 2
    }

    /**
     * Both dimensions match the parent, and setDimAmount(0f) below keeps the content behind it
     * from being darkened.
     */
    override val dialogWidth = WindowManager.LayoutParams.MATCH_PARENT

    override val dialogHeight = WindowManager.LayoutParams.MATCH_PARENT

    override val dialogGravity = Gravity.CENTER

    override fun initView() {
        super.initView()
        LocaleHelper.applyBilingualLayout(binding.root)
        window?.apply {
            setDimAmount(0f)
            setWindowAnimations(R.style.Theme_VellavioAi_Dialog_Center)
        }
        // There is no MODE_FAIL branch: 2 and any unlisted integer, such as 5, fall to else.
        when (mode) {
            MODE_SUCCESS -> {
                binding.ivAdResultIcon.setImageResource(R.drawable.ic_task_check_circle)
                binding.tvAdResultMsg.text = context.getString(R.string.ad_dialog_success)
                binding.tvAdResultMsg.setTextColor(Color.parseColor("#34C759"))
                // MODE_WAIT fills the subtitle with the waiting text instead and leaves its
                // visibility as the layout sets it.
                binding.tvAdResultSub.visibility = View.GONE
            }
            MODE_WAIT -> {
                binding.ivAdResultIcon.setImageResource(R.drawable.ic_task_check_circle)
                binding.tvAdResultMsg.text = context.getString(R.string.ad_dialog_success)
                binding.tvAdResultMsg.setTextColor(Color.parseColor("#34C759"))
                binding.tvAdResultSub.text = context.getString(R.string.ad_dialog_wait)
            }
            else -> {
                binding.ivAdResultIcon.setImageResource(R.drawable.ic_task_alert_circle)
                binding.tvAdResultMsg.text = context.getString(R.string.ad_dialog_fail)
                binding.tvAdResultMsg.setTextColor(Color.parseColor("#FFB000"))
                binding.tvAdResultSub.text = context.getString(R.string.ad_dialog_fail_hint)
                // Only this path changes the issues block; the other modes leave it as the layout
                // defines it.
                binding.lytAdResultIssues.visibility = View.VISIBLE
            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.btnAdResultOk.setOnClickListener { dismiss() }
    }
}
