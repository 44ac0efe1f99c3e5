/*
 * Draws category tabs whose selection is kept in the adapter. The selected tab gets an active text
 * colour and a visible indicator, and changing the selection redraws only the previous and new
 * tabs.
 */
package gpt.edu.vellavio.cn.adapter

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.CategoryItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * 创作分类 Tab
 */
class CreationTabAdapter(data: MutableList<CategoryItem>? = null) : BaseAdapter<CategoryItem>(R.layout.item_creation_tab, data) {

    private var selectedPosition = 0

    override fun onBindData(holder: BaseViewHolder, item: CategoryItem?, position: Int) {
        item ?: return
        val isSelected = position == selectedPosition
        // Uses the nameUg field when LocaleHelper reports the Uyghur locale, otherwise name.
        val title = if (LocaleHelper.isUyghur()) item.nameUg else item.name
        holder.setText(R.id.tvTab, title)
            .setTextColor(
                R.id.tvTab,
                getColor(if (isSelected) R.color.color_creation_active else R.color.color_424)
            )
        holder.setVisible(R.id.vIndicator, isSelected)
        holder.setInvisible(R.id.vIndicator, !isSelected)
    }

    /**
     * 更新当前选中 Tab
     */
    fun setSelectedPosition(position: Int) {
        // Both rows are notified so that the old tab drops its highlight; if the position equals
        // the current one, the same row is simply notified twice.
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }

    fun getSelectedPosition(): Int = selectedPosition
}
