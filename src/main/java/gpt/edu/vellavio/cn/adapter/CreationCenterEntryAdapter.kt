/*
 * Binds creation center entries to a fixed item layout, filling the title, subtitle and background
 * from resource ids and passing row taps on to a listener.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class CreationCenterEntryAdapter : BaseAdapter<CreationCenterEntry>(R.layout.item_creation_entry) {
    var onEntryClickListener: (( CreationCenterEntry, Int) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: CreationCenterEntry?, position: Int) {
        if (item == null) return
        holder.setText(R.id.tvEntryTitle, context.getString(item.titleRes))
            .setText(R.id.tvEntrySubtitle, context.getString(item.subtitleRes))
        holder.itemView.setBackgroundResource(item.bgRes)
        holder.itemView.setOnClickListener {
            // Reports the entry together with the position it was bound at.
            onEntryClickListener?.invoke( item, position)
        }
    }
}
