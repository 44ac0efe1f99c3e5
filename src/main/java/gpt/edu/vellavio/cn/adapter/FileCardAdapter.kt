/*
 * Binds file cards showing the file name and a status text in a status colour. Taps on the close
 * button and on the whole card are forwarded to two optional callbacks set by the owner.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.FileCardItem

class FileCardAdapter(data: List<FileCardItem>? = null) :
    BaseAdapter<FileCardItem>(R.layout.item_file_card, data) {

    /** 点击关闭按钮的回调 */
    var onCloseClickListener: ((FileCardItem, Int) -> Unit)? = null

    /** 点击卡片的回调 */
    var onCardClickListener: ((FileCardItem, Int) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: FileCardItem?, position: Int) {
        item ?: return

        holder.setText(R.id.tvFileName, item.fileName)
            .setText(R.id.tvStatus, item.statusText)
            .setTextColor(R.id.tvStatus, getColor(item.statusColor))

        // 关闭按钮
        holder.setOnClickListener(R.id.btnClose) {
            // Listeners are replaced on every bind, so a recycled view reports the item and the
            // bind-time position last given to it.
            onCloseClickListener?.invoke(item, position)
        }

        // 卡片点击
        holder.itemView.setOnClickListener {
            onCardClickListener?.invoke(item, position)
        }
    }
}
