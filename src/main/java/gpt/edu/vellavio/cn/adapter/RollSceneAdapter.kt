/*
 * Binds scene items, highlighting the one whose id equals selectedSceneId and picking Uyghur or
 * Chinese title and subtitle from LocaleHelper. A click does not change the highlight here; it
 * only hands the item to onItemClick, and the caller sets the selection through submitItems.
 */
package gpt.edu.vellavio.cn.adapter

import android.widget.ImageView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.AgentItem
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper

class RollSceneAdapter(
    private val onItemClick: (AgentItem) -> Unit
) : BaseAdapter<AgentItem>(R.layout.item_roll_scene) {

    /**
     * Set only by submitItems and compared with each item's id at bind time.
     */
    private var selectedSceneId: String = ""

    /**
     * The id is stored before setData so any binding that follows sees the new selection.
     */
    fun submitItems(newItems: List<AgentItem>, selectedId: String) {
        selectedSceneId = selectedId
        setData(newItems)
    }

    override fun onBindData(holder: BaseViewHolder, item: AgentItem?, position: Int) {
        if (item == null) return
        val isSelected = item.id == selectedSceneId
        holder.itemView.isSelected = isSelected
        holder.setText(R.id.tvTitle, if (LocaleHelper.isUyghur()) item.name_ug else item.name_zh)
        holder.setText(R.id.tvSubtitle, if (LocaleHelper.isUyghur()) item.subtitle_ug else item.subtitle_zh)
        ImgUtils.img(holder.getView<ImageView>(R.id.ivBadge), item.icon)
        // Title and subtitle each switch between a selected and an unselected colour, so recycled
        // rows lose an old highlight.
        holder.setTextColor(R.id.tvTitle, getColor(if (isSelected) R.color.primary else R.color.black))
        holder.setTextColor(R.id.tvSubtitle, getColor(if (isSelected) R.color.color_9928 else R.color.color_7D7))
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }
}
