/*
 * Binds credit package items into plan cards that show a price, a credit count and a column of
 * benefit rows built at bind time. The benefit list and the text sizes follow
 * LocaleHelper.isUyghur(), which is queried several times per bind. selectedPosition marks one
 * card, and its setter rebinds the old and new positions. The selected flag is also passed into
 * each FeatureRowView, so the rows match the card's state.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.widget.FeatureRowView

class VipPlanAdapter(data: MutableList<CreditPackageItem>? = null) :
    BaseAdapter<CreditPackageItem>(R.layout.item_vip_plan, data) {

    /**
     * Starts at 1, so the second card is highlighted first; with a single-item list, no card
     * appears selected.
     */
    var selectedPosition = 1
        set(value) {
            val old = field; field = value
            notifyItemChanged(old); notifyItemChanged(value)
        }

    /**
     * Whole prices print without a decimal: 68.0 becomes "68", while 68.5 stays "68.5".
     */
    private fun formatPrice(price: Double) =
        if (price == price.toLong().toDouble()) price.toLong().toString() else price.toString()

    override fun onBindData(holder: BaseViewHolder, item: CreditPackageItem?, position: Int) {
        item ?: return

        LocaleHelper.applyBilingualLayout(holder.itemView.findViewById(R.id.lytPlan))
        val selected = position == selectedPosition

        // ✅ 根据语言取对应权益
        val benefits = if (LocaleHelper.isUyghur())
            // Missing details or a missing list yields an empty list, so no feature rows are
            // added.
            item.details?.ug_benefits ?: emptyList()
        else
            item.details?.zh_benefits ?: emptyList()

        holder.setBackgroundResource(R.id.lytPlan,
            if (selected) R.drawable.bg_vip_plan_selected else R.drawable.bg_vip_plan_default)

        // These size and margin changes are applied only when the language is not Uyghur.
        if (!LocaleHelper.isUyghur()) {
            (holder.getView(R.id.tvPriceNumber) as TextView).textSize = 18F
            (holder.getView(R.id.tvOriginalPrice) as TextView).textSize = 20F
            val ivCoin = holder.getView(R.id.vip_coinIv) as ImageView
            (ivCoin.layoutParams as? LinearLayout.LayoutParams)?.let {
                // Converts 3dp to pixels by density: at density 2.75 this is 8.25, truncated to 8.
                it.topMargin = (3 * context.resources.displayMetrics.density).toInt()
            }
        }

        holder.setText(R.id.tvPriceSymbol, "\u00a5")
            .setText(R.id.tvPriceNumber, formatPrice(item.price))
            .setText(R.id.tvOriginalPrice, item.credits.toString())

        val lytFeatures = holder.getView(R.id.lytFeatures) as LinearLayout
        // Rows are rebuilt on every bind; without clearing, a recycled card would keep the rows of
        // the item it showed before.
        lytFeatures.removeAllViews()
        val textSize = if (LocaleHelper.isUyghur()) 12.5F else 11F  // ✅ 维汉文字号区分
        benefits.forEach { text ->
            val row = FeatureRowView(context).apply {
                setText(text)
                setTextSize(textSize)
                // Each row receives the card's selected state, so its styling changes together
                // with the card background.
                setFeatureSelected(selected)
            }
            lytFeatures.addView(row)
        }
    }
}
