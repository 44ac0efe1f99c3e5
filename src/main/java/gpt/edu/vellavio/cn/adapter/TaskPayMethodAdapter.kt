/*
 * Shows each pay method's fee text and content, and passes taps on the type view to a listener the
 * caller sets.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

class TaskPayMethodAdapter : BaseAdapter<TaskPayMethod>(R.layout.item_task_pay_method) {

    var onTypeClickListener: ((BaseAdapter<TaskPayMethod>, Int, TaskPayMethod) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: TaskPayMethod?, position: Int) {
        item ?: return
        // A null fee is shown as an empty string, so a recycled row keeps no old text.
        holder.setText(R.id.tvPayType, item.feeText ?: "")
        holder.setText(R.id.tvPayContent, item.contentText)

        holder.setOnClickListener(R.id.tvPayType) {
            onTypeClickListener?.invoke(this, position, item)
        }
    }
}
