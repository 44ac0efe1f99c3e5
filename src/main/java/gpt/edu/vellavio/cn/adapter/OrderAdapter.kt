/*
 * Fills each order row in the item_order layout with the order's end time, paid amount with a yuan
 * unit, and credited service amount, using string resources for the labels.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.ViewGroup
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.CreditOrderItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class OrderAdapter(data: MutableList<CreditOrderItem>? = null) :
    BaseAdapter<CreditOrderItem>(R.layout.item_order, data) {

    override fun onBindData(holder: BaseViewHolder, item: CreditOrderItem?, position: Int) {
        // A null item returns before any view is set, so a recycled holder keeps its previous
        // text.
        if (item == null) return
        LocaleHelper.applyBilingualLayout(holder.itemView as ViewGroup)

        holder.setText(R.id.tvTimeValue, item.time_end)

        // The unit string is appended with no separator, so a total_fee of 12.5 shows as "12.5"
        // followed directly by the unit.
        holder.setText(R.id.tvAmountValue, "${item.total_fee}${context.getString(R.string.order_unit_yuan)}")
            .setText(R.id.tvAmountLabel, context.getString(R.string.order_label_paid))

        holder.setText(R.id.tvServiceValue,
            context.getString(R.string.credits_value, item.total_credits))
            .setText(R.id.tvServiceLabel, context.getString(R.string.order_label_service))
    }
}
