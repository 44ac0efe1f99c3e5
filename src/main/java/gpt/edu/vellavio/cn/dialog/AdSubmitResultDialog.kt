/*
 * Shows a bottom sheet with the result of an ad review, in one of three states fixed at
 * construction. initView makes only the matching section visible: it fills in the score and a
 * two-color hint for PASSED, or builds one row per reason for REJECTED. initListener makes every
 * button dismiss the dialog, and only the yes button then runs the optional onYes callback.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogAdSubmitResultBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * score is read only in the PASSED branch, rejectReasons only in the REJECTED branch, and onYes
 * only by btnAuditYes.
 */
class AdSubmitResultDialog(
    context: Context,
    private val state: State = State.REVIEWING,
    private val score: Int = 0,
    private val rejectReasons: List<String> = emptyList(),
    private val onYes: (() -> Unit)? = null
) : BaseBottomDialog<DialogAdSubmitResultBinding>(context, R.layout.dialog_ad_submit_result) {

    enum class State { REVIEWING, PASSED, REJECTED }

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)

        when (state) {
            State.REVIEWING -> {
                binding.lytAuditReviewing.visibility = View.VISIBLE
            }

            State.PASSED -> {
                binding.lytAuditPassed.visibility = View.VISIBLE
                binding.tvAuditScore.text = score.toString()

                val labelText = context.getString(R.string.ad_select_hint_label)
                val hintText = context.getString(R.string.ad_audit_score_hint)
                val fullText = "$labelText $hintText"
                val spannable = SpannableString(fullText)

                // The span covers only the label's characters. With a 5-character label, indices 0
                // to 4 are colored, and the joining space and the hint keep the default color.
                spannable.setSpan(
                    ForegroundColorSpan(0xFFFF6955.toInt()),
                    0,
                    labelText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                binding.tvAuditScoreHint.text = spannable
            }

            State.REJECTED -> {
                binding.lytAuditRejected.visibility = View.VISIBLE
                fillRejectReasons()
            }
        }
    }

    private fun fillRejectReasons() {
        val container = binding.llAuditRejectReasons
        val density = context.resources.displayMetrics.density

        // Blank reasons are skipped, so an empty or all-blank list adds no rows and leaves the
        // container as inflated.
        rejectReasons.filter { it.isNotBlank() }.forEach { reason ->
            val row = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }

            val tv = TextView(context).apply {
                text = reason
                textSize = 14f
                setTextColor(0xB3000000.toInt())
            }
            // Zero width with weight 1 lets the text take all the leftover width, which keeps the
            // icon at the row's end.
            row.addView(tv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))

            val icon = ImageView(context).apply {
                setImageResource(R.drawable.ic_ad_audit_cross)
            }
            // 10dp is used for the icon size, its start margin and the row spacing
            val iconSize = (10 * density).toInt()
            // The pixel size truncates. At density 2.75, 10 × 2.75 = 27.5 becomes 27 px.
            val iconParams = LinearLayout.LayoutParams(iconSize, iconSize)
            iconParams.marginStart = iconSize
            row.addView(icon, iconParams)

            val rowParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            rowParams.topMargin = iconSize
            container.addView(row, rowParams)
        }

        // This runs again because these rows are created after the call in initView, so that call
        // did not cover them.
        LocaleHelper.applyBilingualLayout(binding.llAuditRejectReasons)
    }

    override fun initListener() {
        binding.btnReviewingGotIt.setOnClickListener { dismiss() }
        binding.btnRejectedGotIt.setOnClickListener { dismiss() }
        binding.btnAuditYes.setOnClickListener {
            // The dialog closes before onYes runs, so the callback runs after dismiss has been
            // called.
            dismiss()
            onYes?.invoke()
        }
        binding.btnAuditNo.setOnClickListener { dismiss() }
    }
}
