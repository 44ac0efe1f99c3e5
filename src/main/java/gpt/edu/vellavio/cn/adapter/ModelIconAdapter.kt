/*
 * Binds chat models as icon-only list items and tracks one selected model by its key. A tap on an
 * unselected item stores that key, redraws every row so the selected state moves, and then calls
 * the listener.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.ChatModel
import gpt.edu.vellavio.cn.utils.ImgUtils

class ModelIconAdapter(
    data: MutableList<ChatModel>? = null
) : BaseAdapter<ChatModel>(R.layout.item_model_icon, data) {

    var selectedModel: String = ""  // Store the currently selected model
    var onModelSelectedListener: ((ChatModel) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: ChatModel?, position: Int) {
        item ?: return

        // Check if this item is currently selected
        val isSelected = item.key == selectedModel
        val ivModelIconCircle = holder.getView<ImageView>(R.id.ivModelIconCircle)

        ImgUtils.img(ivModelIconCircle, item.small_icon)
        // This is set on every bind, so a view recycled from the selected row drops its selected
        // state.
        ivModelIconCircle.isSelected = isSelected

        // Handle item click
        holder.itemView.setOnClickListener {
            // Tapping the item that is already selected does nothing, so the listener fires only
            // when the selection changes.
            if (selectedModel != item.key) {
                selectedModel = item.key
                notifyDataSetChanged()
                onModelSelectedListener?.invoke(item)
            }
        }
    }
}
