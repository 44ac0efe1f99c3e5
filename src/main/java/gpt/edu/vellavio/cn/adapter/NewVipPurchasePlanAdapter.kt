package gpt.edu.vellavio.cn.adapter

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.TokenInfoDetailActivity
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.model.response.PackageDescriptionItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

/**
 * Purchase plan cards laid out three per row. The selected card's
 * description row is inserted right after the row holding that card.
 * Tapping the highlighted card again deselects it and removes the desc row.
 */
class NewVipPurchasePlanAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View types for getItemViewType. onCreateViewHolder inflates every type other than TYPE_PLAN
     * as a desc row.
     */
    companion object {
        private const val TYPE_PLAN = 1
        private const val TYPE_DESC = 2
    }

    /**
     * Invoked when the user selects a card. `null` means the selection was
     * cleared (the highlighted card was tapped again).
     */
    var onPlanClickListener: ((CreditPackageItem?) -> Unit)? = null

    /**
     * Stored as given. rows is derived from it, so every change to it must be followed by
     * rebuildRows.
     */
    private var plans: List<CreditPackageItem> = emptyList()

    /** Id of the highlighted card, or -1 for none. */
    var selectedPackageId: Int = -1
        /**
         * Changed only by updateSelection and clearSelection, and both rebuild rows and refresh
         * the list.
         */
        private set

    // Flat row list: the row holding the selected card is followed by its
    // desc row, so the desc sits under the selected card's row only.
    private val rows = mutableListOf<Row>()

    fun setData(list: List<CreditPackageItem>) {
        plans = list
        rebuildRows()
        notifyDataSetChanged()
    }

    fun updateSelection(selectedPackageId: Int) {
        // Passing the already-selected id does nothing, so there is no full rebind.
        if (selectedPackageId == this.selectedPackageId) return
        this.selectedPackageId = selectedPackageId
        rebuildRows()
        notifyDataSetChanged()
    }

    /**
     * Rebuild the flat row list. When nothing is selected there is no desc
     * row at all, so no bubble can show under an arbitrary card.
     */
    private fun rebuildRows() {
        rows.clear()
        // Example: 7 plans with the selection at index 4 give the rows [0,1,2], [3,4,5] and [6].
        // 4/3 = 1 picks row 1, and 4%3 = 1 picks its second card. The desc row then sits at
        // position 6, after card 5. An id that is not in plans gives -1, so no desc row is added.
        val selectedIndex = plans.indexOfFirst { it.id == selectedPackageId }
        plans.chunked(3).forEachIndexed { rowIndex, cards ->
            cards.forEach { rows.add(Row.Plan(it)) }
            if (selectedIndex >= 0 && selectedIndex / 3 == rowIndex) {
                val details = cards.getOrNull(selectedIndex % 3)?.details
                val desc = details?.descriptionList
                // A selected card with no descriptions is still highlighted but adds no row.
                if (!desc.isNullOrEmpty()) {
                    rows.add(Row.Desc(desc))
                }
            }
        }
    }

    /** Clears the selection so no desc row is drawn. */
    private fun clearSelection() {
        selectedPackageId = -1
        rebuildRows()
        notifyDataSetChanged()
    }

    /**
     * Row is sealed, so this when needs no else branch.
     */
    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Plan -> TYPE_PLAN
        is Row.Desc -> TYPE_DESC
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_PLAN) {
            PlanViewHolder(inflater.inflate(R.layout.item_new_vip_purchase_plan, parent, false))
        } else {
            DescViewHolder(inflater.inflate(R.layout.item_new_vip_purchase_desc, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is Row.Plan -> (holder as PlanViewHolder).bind(row.item)
            is Row.Desc -> (holder as DescViewHolder).bind(row.descriptions)
        }
    }

    override fun getItemCount(): Int = rows.size

    /** True when the row at [position] is a desc row. */
    fun isDescriptionRow(position: Int): Boolean = rows.getOrNull(position) is Row.Desc

    /**
     * Drops a zero fraction: 30.0 gives "30" and 29.9 gives "29.9".
     */
    private fun formatPrice(price: Double): String {
        val long = price.toLong()
        return if (price == long.toDouble()) long.toString() else price.toString()
    }

    // ==================== View holders ====================
    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: CreditPackageItem) {
            LocaleHelper.applyBilingualLayout(itemView.findViewById(R.id.lytPlan))

            val isHighlighted = item.id == selectedPackageId
            itemView.findViewById<ShapeLinearLayout>(R.id.lytPlan).isSelected = isHighlighted
            itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).isSelected = isHighlighted

            // Only the ¥ glyph is scaled down; the digits keep their size.
            val priceText = "¥${formatPrice(item.price)}"
            itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).text = SpannableString(priceText).apply {
                // The span covers only index 0, the ¥ glyph prepended above.
                setSpan(RelativeSizeSpan(0.7f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Colors come from the package details:
            //  - the original-price line is fixed at #B2FFFFFF in dark mode and
            //    uses dialog_color in light mode;
            //  - an unselected card's price uses groupColor in dark mode and
            //    dialog_color in light mode.
            val isDarkMode = (itemView.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

            // A null or malformed hex gives null, and then the matching setTextColor call is
            // skipped.
            fun parseColor(hex: String?): Int? = hex?.let {
                try {
                    Color.parseColor(it)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }

            val details = item.details
            val dialogTone = parseColor(details?.dialog_color)

            // Original-price line: dialog_color at alpha 0.7 in light mode,
            // #B2FFFFFF (full alpha) in dark mode.
            itemView.findViewById<TextView>(R.id.tvCredits).apply {
                if (isDarkMode) {
                    setTextColor(ColorStateList.valueOf(Color.parseColor("#B2FFFFFF")))
                    // Set back explicitly because a recycled holder may still have the 0.7 alpha
                    // from a light-mode bind.
                    alpha = 1.0f
                } else {
                    dialogTone?.let {
                        setTextColor(ColorStateList.valueOf(it))
                        alpha = 0.7f
                    }
                }
            }

            if (isHighlighted) {
                // Selected card: price text is green (#3ACF36).
                itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber)
                    .setTextColor(Color.parseColor("#3ACF36"))
            } else {
                // Dark mode → groupColor; light mode → dialog_color.
                val groupTone = parseColor(
                    if (isDarkMode) details?.groupColor else details?.dialog_color
                )
                groupTone?.let {
                    itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setTextColor(it)
                }
            }

            itemView.findViewById<TextView>(R.id.tvCredits).apply {
                // OR-ing the flag gives the same result on every rebind.
                paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                val originSpan = SpannableString("¥${item.originalPrice}").apply {
                    setSpan(RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                text = originSpan
            }

            itemView.setOnClickListener {
                // Tapping another card only reports it; the highlight moves once updateSelection
                // gets its id. Tapping the highlighted card clears the selection here first, then
                // reports null.
                if (item.id == selectedPackageId) {
                    clearSelection()
                    onPlanClickListener?.invoke(null)
                } else {
                    onPlanClickListener?.invoke(item)
                }
            }
        }
    }

    inner class DescViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rvDescCells: RecyclerView = itemView.findViewById(R.id.rvDescCells)
        private val rectangle: ImageView = itemView.findViewById(R.id.rectangle)

        private val cellAdapter = NewVipPurchaseDescCellAdapter()

        /**
         * Done once per holder rather than on every bind.
         */
        init {
            // Horizontal, never scrolling.
            rvDescCells.layoutManager = object : LinearLayoutManager(
                itemView.context, RecyclerView.HORIZONTAL, false
            ) {
                override fun canScrollHorizontally(): Boolean = false
            }
            // RTL for non-Uyghur locales, LTR for Uyghur.
            rvDescCells.layoutDirection =
                if (!LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            rvDescCells.adapter = cellAdapter
        }

        /**
         * Shows at most five cells: the first four descriptions plus one empty
         * PackageDescriptionItem.
         */
        fun bind(descriptions: List<PackageDescriptionItem>) {
            // Apply the bilingual layout to the whole desc row.
            (itemView as? ViewGroup)?.let { LocaleHelper.applyBilingualLayout(it) }
            // Up to four description cells plus a trailing blank cell.
            cellAdapter.setData(descriptions.take(4) + PackageDescriptionItem())

            // Show the selected card's credits.
            val selectedItem = plans.firstOrNull { it.id == selectedPackageId }
            if (selectedItem != null) {
                itemView.findViewById<TextView>(R.id.token_tv)
                    .text = selectedItem.credits.toString()
            }

            rectangle.visibility = View.VISIBLE

            // The menu panel opens the token info detail for the selected package.
            val menuPanel = itemView.findViewById<View>(R.id.menuLnl)
            // The selection is looked up when tapped, not when bound, so the click follows the
            // current selectedPackageId.
            menuPanel.setOnClickListener {
                plans.firstOrNull { it.id == selectedPackageId }?.let {
                    TokenInfoDetailActivity.start(itemView.context, it)
                }
            }

            // Position the pointer once the row has been laid out.
            itemView.post { positionPointer() }
        }

        /** Centers the pointer horizontally under the selected card. */
        private fun positionPointer() {
            // Posted so it runs after layout. It leaves the pointer where it is if the row is not
            // attached to a RecyclerView or the selected card has no laid-out view.
            val rvPurchasePlans = itemView.parent as? RecyclerView ?: return
            // The desc row always comes after the selected card's row, so this index is also the
            // card's adapter position for findViewByPosition.
            val selectedIndex = rows.indexOfFirst {
                it is Row.Plan && it.item.id == selectedPackageId
            }
            if (selectedIndex < 0) return
            val selectedCard =
                rvPurchasePlans.layoutManager?.findViewByPosition(selectedIndex) ?: return

            val descLoc = IntArray(2)
            selectedCard.getLocationOnScreen(descLoc)
            val rootLoc = IntArray(2)
            itemView.getLocationOnScreen(rootLoc)
            // The card center, measured from itemView's left edge using both views' screen
            // positions.
            val cardCenterX = (descLoc[0] - rootLoc[0]) + selectedCard.width / 2f

            // Fall back to 13dp when the pointer has not been measured yet.
            val pointerW = if (rectangle.width > 0) rectangle.width
            else (13 * itemView.resources.displayMetrics.density).toInt()
            // translationX is an offset from the laid-out left, so rectangle.left is subtracted.
            // Example: center 300px, pointer 40px, left 20px gives 300 − 20 − 20 = 260. The 13dp
            // fallback is 39px at density 3.
            rectangle.translationX = cardCenterX - pointerW / 2f - rectangle.left
        }
    }

    private sealed interface Row {
        data class Plan(val item: CreditPackageItem) : Row
        data class Desc(val descriptions: List<PackageDescriptionItem>) : Row
    }
}
