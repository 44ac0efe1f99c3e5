/*
 * Collects links for two platforms from a bottom sheet and passes them to the caller as
 * SubmissionLinkItem records. A shared watcher keeps each text field aligned to the direction of
 * its text, or of its hint when empty. Three option rows toggle indexes in selectedOptions, which
 * refreshOptions redraws. On submit each non-empty trimmed field becomes one item; with none the
 * sheet stays open behind a toast, otherwise it closes and calls onSubmit.
 */
package gpt.edu.vellavio.cn.dialog

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseBottomDialog
import gpt.edu.vellavio.cn.databinding.DialogAdLinkBinding
import gpt.edu.vellavio.cn.model.response.SubmissionLinkItem
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.ToastUtils

class AdLinkDialog(
    context: Context,
    private val onSubmit: (List<SubmissionLinkItem>) -> Unit,
) : BaseBottomDialog<DialogAdLinkBinding>(context, R.layout.dialog_ad_link) {

    /**
     * Indexes into options: 0 for lytAdOptionMap, and 1 and 2 for the Shipinhao and Douyin cart
     * rows, the same numbers collectLinks checks.
     */
    private var selectedOptions = mutableSetOf<Int>()

    private val inputDirectionWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            applyInputDirection(binding.etAdLinkShipinhao)
            applyInputDirection(binding.etAdLinkDouyin)
        }
    }

    override fun initView() {
        setFullWidth()
        LocaleHelper.applyBilingualLayout(binding.lytContent)
        styleHintText()
        binding.etAdLinkShipinhao.addTextChangedListener(inputDirectionWatcher)
        binding.etAdLinkDouyin.addTextChangedListener(inputDirectionWatcher)
        // The watcher fires only on later edits, so the starting text or hint is aligned here
        // once.
        applyInputDirection(binding.etAdLinkShipinhao)
        applyInputDirection(binding.etAdLinkDouyin)
        options = listOf(
            Option(binding.lytAdOptionMap, binding.vAdRadioMap, binding.ivAdRadioMapCheck),
            Option(
                binding.lytAdOptionCartShipinhao,
                binding.vAdRadioCartShipinhao,
                binding.ivAdRadioCartShipinhaoCheck
            ),
            Option(
                binding.lytAdOptionCartDouyin,
                binding.vAdRadioCartDouyin,
                binding.ivAdRadioCartDouyinCheck
            ),
        )
        // Set after options exists so that refreshOptions below draws row 1 as selected.
        selectedOptions = mutableSetOf(1) // default WeChat Channels
        refreshOptions()
    }

    override fun initListener() {
        binding.ivAdLinkClose.setOnClickListener { dismiss() }

        options.forEachIndexed { index, option ->
            option.row.setOnClickListener { toggleOption(index) }
        }

        binding.btnAdLinkSubmit.setOnClickListener {
            val links = collectLinks()
            if (links.isEmpty()) {
                ToastUtils.show(context.getString(R.string.ad_link_empty))
                return@setOnClickListener
            }
            // The sheet closes first, then the list is handed over; an empty list never reaches
            // onSubmit.
            dismiss()
            onSubmit(links)
        }
    }

    // An empty field is aligned by the direction of its hint instead of its text.
    private fun applyInputDirection(edit: EditText) {
        // The text sets gravity first; for an empty field the hint check below replaces it.
        val rtl = hasRtlLeadingChar(edit.text?.toString())
        edit.gravity = if (rtl) Gravity.RIGHT or Gravity.CENTER_VERTICAL
        else Gravity.LEFT or Gravity.CENTER_VERTICAL
        if (!edit.text.isNullOrEmpty()) return
        val hint = edit.hint?.toString()
        edit.gravity = if (hasRtlLeadingChar(hint)) Gravity.RIGHT or Gravity.CENTER_VERTICAL
        else Gravity.LEFT or Gravity.CENTER_VERTICAL
    }

    // The first strongly directional character decides.
    private fun hasRtlLeadingChar(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        // Spaces, digits and punctuation fall to continue: for "12 abc" they are skipped and 'a'
        // returns false. With no strong character the loop ends and the result is false, so the
        // field aligns left.
        for (ch in text) {
            return when (Character.getDirectionality(ch)) {
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING -> true

                Character.DIRECTIONALITY_LEFT_TO_RIGHT,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING -> false

                else -> continue
            }
        }
        return false
    }

    private fun styleHintText() {
        val hint = binding.root.findViewById<TextView>(R.id.tvAdLinkHint)
            ?: return
        val text = hint.text.toString()
        // Only an ASCII colon counts, and one at index 0 or none at all leaves the hint plain. For
        // "Note: short" the colon is at 4, so the span ends at exclusive index 5 and colors
        // "Note:".
        val prefixEnd = text.indexOf(':')
        if (prefixEnd <= 0) return
        val spannable = SpannableString(text)
        spannable.setSpan(
            ForegroundColorSpan(0xFFFF6955.toInt()),
            0,
            prefixEnd + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        hint.text = spannable
    }

    /**
     * Rows act as independent checkboxes, so several or none can be on at once.
     */
    private fun toggleOption(index: Int) {
        if (selectedOptions.contains(index)) {
            selectedOptions.remove(index)
        } else {
            selectedOptions.add(index)
        }
        refreshOptions()
    }

    private fun collectLinks(): List<SubmissionLinkItem> {
        // Row 0 sets the same map flag on both items, while each cart flag follows its own row.
        // With {0, 2} and both fields filled, the Shipinhao item gets false then true, and the
        // Douyin item gets true then true.
        val mapSelected = selectedOptions.contains(0)
        val links = mutableListOf<SubmissionLinkItem>()
        val shipinhao = binding.etAdLinkShipinhao.text?.toString()?.trim().orEmpty()
        if (shipinhao.isNotEmpty()) {
            links.add(
                SubmissionLinkItem(
                    "WECHAT_CHANNEL",
                    shipinhao,
                    selectedOptions.contains(1),
                    mapSelected,
                )
            )
        }
        val douyin = binding.etAdLinkDouyin.text?.toString()?.trim().orEmpty()
        if (douyin.isNotEmpty()) {
            links.add(
                SubmissionLinkItem(
                    "DOUYIN",
                    douyin,
                    selectedOptions.contains(2),
                    mapSelected,
                )
            )
        }
        return links
    }

    /**
     * Any change to selectedOptions shows on screen only after this redraw.
     */
    private fun refreshOptions() {
        options.forEachIndexed { index, option ->
            val selected = selectedOptions.contains(index)
            option.row.isSelected = selected
            option.radio.setBackgroundResource(
                if (selected) R.drawable.bg_ad_radio_selected
                else R.drawable.bg_ad_radio_unselected
            )
            option.check.visibility = if (selected) View.VISIBLE else View.GONE
        }
    }

    /**
     * Assigned only in initView; reading it earlier from initListener or refreshOptions throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var options: List<Option>

    private data class Option(
        val row: View,
        val radio: View,
        val check: ImageView,
    )
}
