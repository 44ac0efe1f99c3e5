/*
 * Binds each credit log entry into the shared order row layout, showing its time, formatted token
 * amount, description and two fixed labels. The amount turns green when credits are positive and
 * red otherwise.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.ViewGroup
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.CreditLogItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class CreditLogAdapter(data: List<CreditLogItem>? = null) :
    BaseAdapter<CreditLogItem>(R.layout.item_order, data) {

    override fun onBindData(holder: BaseViewHolder, item: CreditLogItem?, position: Int) {
        // A null item returns early, so the recycled row keeps whatever a previous bind set.
        item ?: return

        //tokens、description、created
        LocaleHelper.applyBilingualLayout(holder.itemView as ViewGroup)

        holder.setText(R.id.tvTimeValue, item.created_at)
        // Zero credits are not positive, so they get the red colour.
        if (item.credits >0) {
            holder.setTextColor(
                R.id.tvAmountValue,
                context.getColor(R.color.success_green)
            )
        } else {
            holder.setTextColor(
                R.id.tvAmountValue,
                context.getColor(R.color.color_order_red)
            )
        }
        // The colour is chosen from credits, but the text shown is tokens_str, so the two come
        // from different fields.
        holder.setText(R.id.tvAmountValue, item.tokens_str)
            .setText(R.id.tvAmountLabel, context.getString(R.string.order_label_consumed))
            .setText(R.id.tvServiceValue, item.description ?: "")
            .setText(R.id.tvServiceLabel, context.getString(R.string.order_label_service))
    }
}
