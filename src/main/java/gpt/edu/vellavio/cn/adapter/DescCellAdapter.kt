/*
 * Lays out package description entries as equal-width cells across a RecyclerView, where each
 * cell's width is the list width divided by the number of cells. The list width is captured when
 * the adapter attaches, either at once if the list is already laid out or else from a one-shot
 * layout listener, and also from the parent in onCreateViewHolder. Each time the width changes the
 * whole list is rebound, so applyWidth can resize every item. The last cell is a label column with
 * fixed titles. The other cells show an icon, resolution, duration, a discounted price and a
 * struck-through original price from the item.
 */
package gpt.edu.vellavio.cn.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.PackageDescriptionItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class DescCellAdapter : RecyclerView.Adapter<DescCellAdapter.CellViewHolder>() {

    /**
     * RecyclerView width in pixels; while it stays 0 no cell width is forced.
     */
    private var listWidth = 0
    private var cells: List<PackageDescriptionItem> = emptyList()

    /**
     * Uses integer division, so 1080 px over 4 cells gives 270 each and any remainder pixels are
     * dropped. It returns 0 when the width is unknown or the list is empty, which avoids dividing
     * by zero.
     */
    private fun getCellWidth(): Int {
        return if (listWidth > 0 && cells.isNotEmpty()) listWidth / cells.size else 0
    }

    /**
     * 数据变化时调用，触发重绘
     */
    fun setData(list: List<PackageDescriptionItem>) {
        cells = list
        // Cell width depends on cells.size, so every item must be rebound, not only the changed
        // ones.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Requires both a finished layout and no pending layout request, so a width that is about
        // to change is not taken.
        var hasWidth = ViewCompat.isLaidOut(recyclerView) && !recyclerView.isLayoutRequested  //激活 isLaidOut返回 true，未激活 isLaidOut返回 false
        if (hasWidth) {
            // Rebinding only when the width differs avoids needless full refreshes.
            if (recyclerView.width > 0 && recyclerView.width != listWidth) {
                listWidth = recyclerView.width
                notifyDataSetChanged()
            }
        } else {
            // 等待布局完成后再取宽
            recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    l: Int,
                    t: Int,
                    r: Int,
                    b: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on the first layout, so later size changes are
                    // not tracked here.
                    v.removeOnLayoutChangeListener(this)
                    if (v.width > 0 && v.width != listWidth) {
                        listWidth = v.width
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CellViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_new_vip_desc_cell, parent, false)
        // Falls back to measuredWidth when the parent has not been laid out yet. If both are 0,
        // listWidth keeps its previous value.
        val w = if (parent.width > 0) {
            parent.width
        } else {
            parent.measuredWidth
        }
        if (w > 0) {
            listWidth = w
        }
        applyWidth(view)
        return CellViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: CellViewHolder,
        position: Int
    ) {
        // Width is applied again on bind because a recycled view may still carry a width from
        // before listWidth or the cell count changed.
        applyWidth(holder.itemView)
        holder.bind(cells[position])
    }

    override fun getItemCount(): Int = cells.size

    /**
     * 动态设置每个 item 宽度 = 列表总宽/格子数
     */
    private fun applyWidth(view: View) {
        val cw = getCellWidth()
        if (cw <= 0) return
        // Views whose params are not RecyclerView.LayoutParams keep their inflated width.
        val lp = view.layoutParams as? RecyclerView.LayoutParams ?: return
        if (lp.width != cw) {
            lp.width = cw
            view.layoutParams = lp
        }
    }

    inner class CellViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Stores the layout's original colour lists when the holder is created. Data rows restore
         * these after the label branch has overwritten them with the title colour on a recycled
         * view.
         */
        private val row2Colors = itemView.findViewById<TextView>(R.id.tvRow2).textColors
        private val row3Colors = itemView.findViewById<TextView>(R.id.tvRow3).textColors
        private val row4Colors = itemView.findViewById<TextView>(R.id.tvRow4).textColors

        fun bind(item: PackageDescriptionItem) {

            LocaleHelper.applyBilingualLayout(itemView as ViewGroup)

            val isRtl = LocaleHelper.isUyghur()

            // Label column: hides the icon and shows four fixed titles, in Uyghur when
            // LocaleHelper.isUyghur() and Chinese otherwise. The item's data is not used.
            if (adapterPosition == itemCount - 1) {
                val titleColor = ContextCompat.getColor(
                    itemView.context, R.color.token_page_card_title_color
                )
                itemView.findViewById<View>(R.id.ivIconBox).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.tvType).apply {
                    text = if (isRtl) "ئىنىقلىقى" else "清晰度"
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tvRow2).apply {
                    text = if (isRtl) "ئۇزۇنلۇقى" else "时长"
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tvRow3).apply {
                    text = if (isRtl) "ئېتىبار باھا" else "折扣价"
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tvRow4).apply {
                    text = if (isRtl) "ئەسلى باھا" else "原价"
                    // Clears any strike-through that a data row left on this recycled view.
                    paintFlags = paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                // Empties resolution text left from an earlier data bind.
                itemView.findViewById<TextView>(R.id.tvRes).text = ""
                return
            }

            // 数据行
            itemView.findViewById<View>(R.id.ivIconBox).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvType).visibility = View.GONE

            // Loads the item's iconUrl into ivIcon through Glide, using the itemView context.
            Glide.with(itemView.context)
                .load(item.iconUrl)
                .into(itemView.findViewById<ImageView>(R.id.ivIcon))

            itemView.findViewById<TextView>(R.id.tvRes)
                .text = item.resolution ?: ""
            itemView.findViewById<TextView>(R.id.tvRow2)
                .text = item.time ?: ""
            // Restores the saved colours because this view may last have been bound as the label
            // column.
            itemView.findViewById<TextView>(R.id.tvRow2).setTextColor(row2Colors)

            itemView.findViewById<TextView>(R.id.tvRow3).apply {
                setTextColor(row3Colors)
                val price = item.preferential_price_str ?: ""
                val spannable = SpannableString(price)
                // The span covers index 0 to 1, so only the first character shrinks. On an empty
                // string that range would be out of bounds, so the span is skipped.
                if (price.isNotEmpty()) {
                    spannable.setSpan(
                        RelativeSizeSpan(0.7f),
                        0,
                        1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )  //0.7表示将文字大小调整为原始大小的70%
                }
                text = spannable
            }

            itemView.findViewById<TextView>(R.id.tvRow4).apply {
                // Strike-through is added on every data bind and removed only in the label branch.
                paintFlags = paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                setTextColor(row4Colors)
                val price = item.price_str ?: ""
                val spannable = SpannableString(price)
                if (price.isNotEmpty()) {
                    spannable.setSpan(
                        RelativeSizeSpan(0.7f),
                        0,
                        1,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    )  //0.7表示将文字大小调整为原始大小的70%
                }
                itemView.findViewById<TextView>(R.id.tvRow4).text = spannable
            }

        }

    }
}
