/*
 * Binds credit package items into selectable plan cards that show a localized name, an optional
 * auto-renew note and a formatted price. One selectedPosition decides which card gets the selected
 * background and title color. Assigning it rebinds the old and new rows, so only those two cards
 * redraw. The language is read from LocaleHelper at bind time, so a language change shows only on
 * rows that are bound again.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.ViewGroup

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class VipManagePlanAdapter(data: MutableList<CreditPackageItem>? = null) :
    BaseAdapter<CreditPackageItem>(R.layout.item_vip_manage_plan, data) {

    /**
     * Starts at 0, so the first card is highlighted before the user picks one.
     */
    var selectedPosition = 0
        set(value) {
            val old = field; field = value
            // Both rows are notified, the old one to drop its highlight and the new one to gain
            // it; assigning the current value notifies that row twice.
            notifyItemChanged(old); notifyItemChanged(value)
        }

    /**
     * Drops the decimal part only for whole prices: 30.0 becomes "30", while 29.9 stays "29.9".
     */
    private fun formatPrice(price: Double) =
        if (price == price.toLong().toDouble()) price.toLong().toString() else price.toString()

    override fun onBindData(holder: BaseViewHolder, item: CreditPackageItem?, position: Int) {
        // Null items return early, so no view in the row is updated for them.
        item ?: return
        val isUg   = LocaleHelper.isUyghur()
        val active = position == selectedPosition

        val lytPlan = holder.getView<ViewGroup>(R.id.lytPlan)
        LocaleHelper.applyBilingualLayout(lytPlan)
        holder.setBackgroundResource(R.id.lytPlan,
            if (active) R.drawable.bg_vip_manage_plan_selected
            else        R.drawable.bg_vip_dialog_manage_plan_default
        )

        // ✅ 套餐名称支持维吾尔文
        holder.setText(R.id.tvPlanTitle, if (isUg) item.packageNameUg else item.package_name)
            .setTextColor(R.id.tvPlanTitle, getColor(
                if (active) R.color.color_vip_stroke_selected else R.color.text_secondary
            ))

        // ✅ 自动续费提示文字支持多语言
        val isAutoRenew = item.purchaseType == "auto_renew"
        // Visibility is set on every bind, so a recycled row that showed an auto-renew plan hides
        // its note for other plans.
        holder.setVisible(R.id.tvPlanNote, isAutoRenew)
        if (isAutoRenew) {
            holder.setText(R.id.tvPlanNote,
                if (isUg) "\u0626\u0627\u067e\u062a\u0648\u0645\u0627\u062a\u0649\u0643 \u06be\u06d5\u0642 \u0626\u06d0\u0644\u0649\u0646\u0649\u062f\u06c7\u060c \u062e\u0627\u0644\u0649\u063a\u0627\u0646\u062f\u0627 \u0628\u0649\u0643\u0627\u0631 \u0642\u0649\u0644\u0649\u0634\u0642\u0627 \u0628\u0648\u0644\u0649\u062f\u06c7" // ئاپتوماتىك ھەق ئېلىنىدۇ، خالىغاندا بىكار قىلىشقا بولىدۇ
                else "\u5230\u671f\u81ea\u52a8\u7eed\u8d39\uff0c\u53ef\u968f\u65f6\u53d6\u6d88"
            )
        }

        holder.setText(R.id.tvPlanPriceSymbol, "\u00a5")
        holder.setText(R.id.tvPlanPriceNum, formatPrice(item.price))
    }
}
