/*
 * Renders a list of TagItem chips and tracks at most one selected position. The selection is shown
 * through text and icon tint, the view's selected flag and the more arrow. Ids 97 to 100 act as
 * actions: clicking one clears the selection and reports the click. Other tags toggle single
 * selection first and then report the click. Every selection change calls notifyDataSetChanged, so
 * each visible row is rebound and reads selectedPositions again.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.TagItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class TagAdapter(data: List<TagItem>? = null) :
    BaseAdapter<TagItem>(R.layout.item_tag, data) {

    /**
     * Invoked after the selection has been updated, so a listener reading selectedItems or
     * getSelectedPositions sees the new state.
     */
    var onTagClickListener: ((item: TagItem, position: Int) -> Unit)? = null
    /**
     * Holds adapter positions, not tag ids, so each entry refers to whatever item currently sits
     * at that position.
     */
    private val selectedPositions = mutableSetOf<Int>()

    override fun onBindData(holder: BaseViewHolder, item: TagItem?, position: Int) {
        item ?: return

        val selected = selectedPositions.contains(position)

        holder.setImageResource(R.id.ivIcon, item.iconRes)
            .setText(R.id.tvText, item.text)
        // Id 98 is always drawn in white over its gradient background, whatever the selection
        // state.
        if (item.id == 98) {
            val textColor = getColor(R.color.white)
            holder.setTextColor(R.id.tvText, textColor)
            holder.getView<ImageView>(R.id.ivIcon).setColorFilter(textColor)
        } else {
            val textColor =
                if (selected) getColor(R.color.menu_select_text_color) else getColor(R.color.menu_text_color)
            holder.setTextColor(R.id.tvText, textColor)
            holder.getView<ImageView>(R.id.ivIcon).setColorFilter(textColor)
        }

        if (item.id == 98) {
            holder.itemView.background =
                ContextCompat.getDrawable(context, R.drawable.bg_tag_video_gradient)
        } else {
            // Resetting bg_tag here replaces any gradient left on a view recycled from an id 98
            // row.
            holder.itemView.isSelected = selected
            holder.itemView.setBackgroundResource(R.drawable.bg_tag)
        }

        // Tag id 6 shows a "more" arrow, tinted when selected and rotated for the layout direction.
        if (item.id == 6) {
            val moreView = holder.getView<ImageView>(R.id.ivMore)
            if (selected) {
                moreView.setColorFilter(getColor(R.color.menu_select_text_color))
            } else {
                moreView.clearColorFilter()
            }
            moreView.visibility = View.VISIBLE
            moreView.rotation = LocaleHelper.getArrowRotation()
        } else {
            // The arrow is hidden for every other tag so a view recycled from an id 6 row doesn't
            // keep it.
            holder.getView<ImageView>(R.id.ivMore).visibility = View.GONE
        }

        // Tag id 99 draws its icon rotated by 90 degrees outside the Uyghur locale.
        holder.getView<ImageView>(R.id.ivIcon).rotation =
            if (item.id == 99 && !LocaleHelper.isUyghur()) 90f else 0f

        holder.itemView.setOnClickListener {
            // Action ids never enter selectedPositions. Clicking one clears the set and rebinds
            // all rows before the listener is notified.
            if (item.id in setOf(97, 98, 99, 100)) {
                selectedPositions.clear()
                notifyDataSetChanged()
                onTagClickListener?.invoke(item, position)
            } else {
                // For example, with position 2 selected, clicking position 4 leaves only 4
                // selected, while clicking 2 instead empties the selection.
                toggleSelection(position, item.id)
                onTagClickListener?.invoke(item, position)
            }
        }
    }

    /** Single-select: selects the position alone, or clears it when already selected. */
    private fun toggleSelection(position: Int, @Suppress("UNUSED_PARAMETER") tagId: Int) {
        val isSelected = selectedPositions.contains(position)
        if (isSelected) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.clear()
            selectedPositions.add(position)
        }
        notifyDataSetChanged()
    }

    /**
     * Returns a copy, so callers can't change the adapter's own set.
     */
    fun getSelectedPositions(): Set<Int> = selectedPositions.toSet()

    /**
     * Maps each stored position through getItem and drops any position for which getItem returns
     * null.
     */
    val selectedItems: List<TagItem>
        get() = selectedPositions
            .mapNotNull { getItem(it) }
}
