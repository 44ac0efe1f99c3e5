/*
 * Renders each month section as a card whose rows are rebuilt in code on every bind. The card is
 * emptied, then each group's rows are inflated in order, with a thin divider before every group
 * after the first. Rows not marked as time get 15sp text with the first "¥" shrunk, while time
 * rows get plain 14sp text.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class RecordSectionAdapter : BaseAdapter<RecordSection>(R.layout.item_rec_section) {
    override fun onBindData(holder: BaseViewHolder, item: RecordSection?, position: Int) {
        item ?: return
        holder.setText(R.id.tvRecMonth, item.month)
        // Clearing is required because holders are recycled; otherwise the previous section's rows
        // would stay and the new ones would pile up after them.
        val lytRecCard = holder.getView<LinearLayout>(R.id.lytRecCard).apply { removeAllViews() }
        val inflater = LayoutInflater.from(context)
        item.groups.forEachIndexed { groupIndex, rows ->
            if (groupIndex > 0) {
                val divider = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(1f)).apply {
                        topMargin = dp2px(10f)
                        bottomMargin = dp2px(10f)
                    }
                    setBackgroundColor(Color.parseColor("#F1F1F1"))
                }
                lytRecCard.addView(divider)
            }
            rows.forEach { itemData ->
                val row = inflater.inflate(R.layout.item_rec_row, lytRecCard, false)
                val tvValue = row.findViewById<TextView>(R.id.tvRecRowValue)
                tvValue.text = itemData.value
                // parseColor throws on a malformed string, so valueColor must be a valid colour
                // such as "#4CAF50".
                tvValue.setTextColor(Color.parseColor(itemData.valueColor))
                if (itemData.timeStyle) {
                    tvValue.setTextSize(14f)
                    tvValue.paint.isFakeBoldText = false
                } else {
                    tvValue.setTextSize(15f)
                    // This replaces the plain text set above with the spanned version.
                    tvValue.text = smallCurrencyMark(itemData.value, itemData.valueColor)
                }
                row.findViewById<TextView>(R.id.tvRecRowLabel).setText(itemData.labelRes)
                lytRecCard.addView(row)
            }
        }
    }

    private fun smallCurrencyMark(text: String, colorHex: String): SpannableString {
        val ss = SpannableString(text)
        // Only the first "¥" is shrunk, to 75%: in "¥12.50" the span covers index 0 only.
        val idx = ss.indexOf("¥")
        if (idx >= 0) ss.setSpan(RelativeSizeSpan(0.75f), idx, idx + 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ss
    }
}
