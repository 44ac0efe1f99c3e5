/*
 * Shows one row of package description cells, each with an icon loaded by Glide, a resolution and
 * a time. The list width comes from the RecyclerView when it is attached or after its next layout,
 * and from the parent when a view is created. Every create and bind sets the cell width from
 * getCellWidth, and a change of list width rebinds all cells.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.PackageDescriptionItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * Cell adapter for one purchase description row. Binds a list of PackageDescriptionItem (cells).
 * Cell width: 5+ cells = total/4.5, else total/n.
 */
class PricePurchaseDescCellAdapter : RecyclerView.Adapter<PricePurchaseDescCellAdapter.CellViewHolder>() {
    private var cells: List<PackageDescriptionItem> = emptyList()
    private var listWidth = 0

    private fun getCellWidth(): Int {
        // Returns 0 until a width and cells are known, and applyWidth then keeps the inflated
        // width.
        if (listWidth <= 0 || cells.isEmpty()) return 0
        val n = cells.size
        return when {
            // Example: with listWidth 900 and 6 cells, each cell is 200 px; with 3 cells, each is
            // 300 px.
            n >= 5 -> (listWidth / 4.5f).toInt()
            else -> listWidth / n
        }
    }

    fun setData(list: List<PackageDescriptionItem>) {
        // A full rebind is needed because the number of cells changes every cell's width.
        cells = list
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // If the list already has a valid size, use it now; otherwise wait for its next layout.
        if (ViewCompat.isLaidOut(recyclerView) && !recyclerView.isLayoutRequested) {
            if (recyclerView.width > 0 && recyclerView.width != listWidth) {
                listWidth = recyclerView.width
                notifyDataSetChanged()
            }
        } else {
            recyclerView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on its first call, so later resizes are not
                    // tracked here.
                    v.removeOnLayoutChangeListener(this)
                    if (v.width > 0 && v.width != listWidth) {
                        listWidth = v.width
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_price_purchase_desc_cell, parent, false)
        // Before layout the width can be 0, so the measured width is used instead; if both are 0,
        // listWidth keeps its old value.
        val w = parent.width.takeIf { it > 0 } ?: parent.measuredWidth
        if (w > 0) listWidth = w
        applyWidth(view)
        return CellViewHolder(view)
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        val view = holder.itemView
        // Recycled views may still carry a width from an earlier list width or cell count.
        applyWidth(view)
        holder.bind(cells[position])
    }

    override fun getItemCount(): Int = cells.size

    private fun applyWidth(view: View) {
        val w = getCellWidth()
        if (w <= 0) return
        // Assigning the params back makes the view lay out again, so they are written only when
        // the width differs.
        val lp = view.layoutParams as? RecyclerView.LayoutParams ?: return
        if (lp.width != w) {
            lp.width = w
            view.layoutParams = lp
        }
    }

    inner class CellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(desc: PackageDescriptionItem) {
            LocaleHelper.applyBilingualLayout(itemView as ViewGroup)
            val ivIcon = itemView.findViewById<ImageView>(R.id.ivIcon)
            val tvRes = itemView.findViewById<TextView>(R.id.tvRes)
            val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
            Glide.with(itemView.context).load(desc.iconUrl).into(ivIcon)
            // A null value shows as empty text, which clears any text left from a recycled view.
            tvRes.text = desc.resolution ?: ""
            tvTime.text = desc.time ?: ""
        }
    }
}
