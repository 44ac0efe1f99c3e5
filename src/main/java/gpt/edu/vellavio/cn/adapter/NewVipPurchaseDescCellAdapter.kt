/*
 * Shows package-description items as cells that split the RecyclerView's width equally among
 * themselves. The width comes from the attached RecyclerView, either at once or after its first
 * layout, and it is also read from the parent when views are created. It is then applied to each
 * item's layout params on creation and again on every bind. The last position ignores its item and
 * shows fixed column labels in Uyghur or Chinese. Every other position shows the item's icon,
 * resolution, time and prices.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.PackageDescriptionItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class NewVipPurchaseDescCellAdapter : RecyclerView.Adapter<NewVipPurchaseDescCellAdapter.CellViewHolder>() {
    /**
     * Replaced as a whole by setData; its size drives both getItemCount and the per-cell width.
     */
    private var cells = listOf<PackageDescriptionItem>()
    /**
     * Zero means the width is not known yet, and applyWidth leaves views untouched until it
     * becomes positive.
     */
    private var listWidth = 0

    private fun getCellWidth(): Int {
        // Integer division, e.g. 1080 px over 4 cells gives 270 each, and 1081 px also gives 270,
        // dropping the remainder.
        return if (listWidth > 0 && cells.isNotEmpty()) listWidth / cells.size else 0
    }

    fun setData(list: List<PackageDescriptionItem>) {
        this.cells = list
        // A full refresh is needed because a new count changes every cell's width, not just the
        // changed rows.
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Reads the width right away only if a finished layout exists; otherwise it waits for the
        // next layout pass.
        if (ViewCompat.isLaidOut(recyclerView) && !recyclerView.isLayoutRequested) {
            if (recyclerView.width > 0 && recyclerView.width != listWidth) {
                listWidth = recyclerView.width
                notifyDataSetChanged()
            }
        } else {
            recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself, so only the first layout after attaching
                    // updates the width here.
                    view.removeOnLayoutChangeListener(this)
                    if (view.width > 0 && view.width != listWidth) {
                        listWidth = view.width
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_new_vip_purchase_desc_cell, parent, false)
        // 创建时立即获取列表宽度
        val hWidth = parent.width.takeIf { it > 0 } ?: parent.measuredWidth
        if (hWidth > 0) listWidth = hWidth
        applyWidth(view)
        return CellViewHolder(view)
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        // 绑定数据时再次应用宽度
        applyWidth(holder.itemView)
        holder.bind(cells[position])
    }

    private fun applyWidth(view: View) {
        val width = getCellWidth()
        if (width > 0) {
            val lp = view.layoutParams
            // Only RecyclerView.LayoutParams are changed, and only when the width differs, which
            // avoids needless relayouts.
            if (lp is RecyclerView.LayoutParams && lp.width != width) {
                lp.width = width
                view.layoutParams = lp
            }
        }
    }

    override fun getItemCount() = cells.size

    inner class CellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stores the layout's original color lists at creation, so data rows can restore them
         * after the label row has overwritten the colors.
         */
        private val row2Colors = itemView.findViewById<TextView>(R.id.tvRow2).textColors
        private val row3Colors = itemView.findViewById<TextView>(R.id.tvRow3).textColors
        private val row4Colors = itemView.findViewById<TextView>(R.id.tvRow4).textColors

        fun bind(desc: PackageDescriptionItem) {
            // 应用双语排版
            LocaleHelper.applyBilingualLayout(itemView as ViewGroup)
            val isUg = LocaleHelper.isUyghur()
            val pos = adapterPosition
            // The final position serves as the label cell, and the passed desc is not read in that
            // branch.
            val isLastRow = (pos == itemCount - 1)

            if (isLastRow) {
                val titleColor = ContextCompat.getColor(itemView.context, R.color.token_page_card_title_color)

                itemView.findViewById<View>(R.id.ivIconBox).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvType).apply {
                    text = if (isUg) "\u0626\u06d0\u0646\u0649\u0642\u0644\u0649\u0642\u0649" else "清晰度"
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tvRow2).apply {
                    text = if (isUg) "ئۇزۇنلۇقى" else "时长"
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tvRow3).apply {
                    text = if (isUg) "ئېتىبار باھا" else "折扣价"
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<TextView>(R.id.tvRow4).apply {
                    // Removes the strikethrough that the data branch sets, since this view may
                    // have been recycled from a price cell.
                    paintFlags = paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    text = if (isUg) "ئەسلى باھا" else "原价"
                    setTextColor(titleColor)
                    visibility = View.VISIBLE
                }
                // Empties the resolution text a recycled data cell may have left behind.
                itemView.findViewById<TextView>(R.id.tvRes).text = ""
            } else {
                itemView.findViewById<View>(R.id.ivIconBox).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvType).visibility = View.GONE

                Glide.with(itemView.context)
                    .load(desc.iconUrl).into(itemView.findViewById(R.id.ivIcon))

                // Null fields from the item show as empty text rather than failing.
                itemView.findViewById<TextView>(R.id.tvRes).text = desc.resolution ?: ""

                itemView.findViewById<TextView>(R.id.tvRow2).text = desc.time ?: ""
                itemView.findViewById<TextView>(R.id.tvRow2).setTextColor(row2Colors)

                val prefPriceStr = desc.preferential_price_str ?: ""
                val prefSs = SpannableString(prefPriceStr)
                // 首字符缩小显示
                if (prefPriceStr.isNotEmpty()) {
                    // Shrinks only the first character (span 0 to 1) to 70% size; the isNotEmpty
                    // guard keeps the span from running past an empty string.
                    prefSs.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                itemView.findViewById<TextView>(R.id.tvRow3).text = prefSs
                itemView.findViewById<TextView>(R.id.tvRow3).setTextColor(row3Colors)

                val rowFour = itemView.findViewById<TextView>(R.id.tvRow4)
                // Strikethrough is added here and cleared in the label branch, so it always
                // matches the row type.
                rowFour.paintFlags = rowFour.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                rowFour.setTextColor(row4Colors)
                val priceStr = desc.price_str ?: ""
                val ss = SpannableString(priceStr)
                // 首字符缩小显示
                if (priceStr.isNotEmpty()) {
                    ss.setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                rowFour.text = ss
            }
        }
    }
}
