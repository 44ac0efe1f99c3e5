/*
 * Displays credit packages as a flat list of plan rows, three to a row, and inserts one
 * description row after the row that holds the selected plan. setData, updateSelection and
 * clearSelection each rebuild the flat row list from plans and selectedPackageId, then redraw
 * everything. Clicking a plan only reports it through onPlanClickListener, so the caller must call
 * updateSelection to select it. Clicking the selected plan clears the selection directly and
 * reports null. The description row shows that plan's descriptions and, once laid out, slides a
 * pointer image under the selected plan.
 */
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
import android.widget.LinearLayout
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

class GroupPlanAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each adapter position maps to exactly one Row, so positions in rows are adapter positions.
     */
    private sealed interface Row {
        data class Plan(val item: CreditPackageItem) : Row
        data class Desc(val descriptions: List<PackageDescriptionItem>) : Row
    }

    /**
     * Gets the clicked plan, or null when the clicked plan was already selected and the selection
     * has just been cleared.
     */
    var onPlanClickListener: ((CreditPackageItem?) -> Unit)? = null

    private val rows = mutableListOf<Row>()
    private var plans: List<CreditPackageItem> = emptyList()

    /**
     * The value -1 means nothing is selected, so no description row is inserted.
     */
    var selectedPackageId: Int = -1
        private set

    /**
     * updateSelection sets this to true and clearSelection sets it to false; while it is false, no
     * description row is inserted.
     */
    private var descExpanded: Boolean = false

    /**
     * The selection is kept across new data; if its id is missing from the list, no description
     * row appears.
     */
    fun setData(list: List<CreditPackageItem>) {
        plans = list
        rebuildRows()
        notifyDataSetChanged()
    }

    fun updateSelection(selectedPackageId: Int) {
        // Passing the current id returns at once, without rebuilding or redrawing.
        if (selectedPackageId == this.selectedPackageId) return
        this.selectedPackageId = selectedPackageId
        descExpanded = true
        rebuildRows()
        notifyDataSetChanged()
    }

    // Plans are laid out three per row; the description row follows the row holding the selected plan.
    private fun rebuildRows() {
        rows.clear()
        // With seven plans and the selection at index 4, the chunks hold plans 0 to 2, 3 to 5, and
        // 6. Since 4 / 3 = 1, rows become P0 P1 P2 P3 P4 P5 Desc P6, and 4 % 3 = 1 picks plan 4
        // from that chunk. An empty or null description list adds no row.
        val selIdx = plans.indexOfFirst { it.id == selectedPackageId }
        plans.chunked(3).forEachIndexed { rowIdx, chunk ->
            chunk.forEach { rows.add(Row.Plan(it)) }
            if (descExpanded && selIdx >= 0 && selIdx / 3 == rowIdx) {
                chunk.getOrNull(selIdx % 3)?.details?.descriptionList?.takeIf { it.isNotEmpty() }
                    ?.let { rows.add(Row.Desc(it)) }
            }
        }
    }

    private fun clearSelection() {
        selectedPackageId = -1
        descExpanded = false
        rebuildRows()
        notifyDataSetChanged()
    }

    /**
     * getOrNull makes an out-of-range position answer false instead of throwing.
     */
    fun isDescriptionRow(position: Int): Boolean = rows.getOrNull(position) is Row.Desc

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is Row.Plan -> TYPE_PLAN
        is Row.Desc -> TYPE_DESC
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_PLAN gets a description holder.
        return if (viewType == TYPE_PLAN) PlanViewHolder(
            inflater.inflate(
                R.layout.item_new_vip_group_plan,
                parent,
                false
            )
        )
        else DescViewHolder(inflater.inflate(R.layout.item_new_vip_group_desc, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold only because getItemViewType and onCreateViewHolder pair each Row kind
        // with its holder.
        when (val row = rows[position]) {
            is Row.Plan -> (holder as PlanViewHolder).bind(row.item)
            is Row.Desc -> (holder as DescViewHolder).bind(row.descriptions)
        }
    }

    override fun getItemCount(): Int = rows.size

    /**
     * A whole-number price drops its decimals, so 30.0 gives "30" while 29.9 stays "29.9".
     */
    private fun formatPrice(price: Double): String =
        if (price == price.toLong().toDouble()) price.toLong().toString() else price.toString()

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // These defaults are read once from the freshly inflated layout, before any bind tints it,
        // so a recycled holder can restore them.
        private val defaultCoinTint = itemView.findViewById<ImageView>(R.id.coinIv).imageTintList
        private val defaultCoinAlpha = itemView.findViewById<ImageView>(R.id.coinIv).alpha
        private val defaultNumberColors = itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).textColors

        fun bind(item: CreditPackageItem) {
            LocaleHelper.applyBilingualLayout(itemView.findViewById<ViewGroup>(R.id.lytPlan))
            val isSelected = item.id == selectedPackageId
            itemView.findViewById<ShapeLinearLayout>(R.id.lytPlan)
                .shapeDrawableBuilder
                .setStrokeSize(((if (isSelected) 2f else 0.5f) * itemView.resources.displayMetrics.density).toInt())
                .intoBackground()
            itemView.findViewById<ShapeLinearLayout>(R.id.lytPlan).isSelected = isSelected
            itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).isSelected = isSelected

            val priceText = "¥${formatPrice(item.price)}"
            val priceSpan = SpannableString(priceText)
            // Only index 0, the currency sign, is shrunk to 60% of the text size.
            priceSpan.setSpan(RelativeSizeSpan(0.6f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).text = priceSpan

            val isNightMode = itemView.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

            // Color.parseColor throws IllegalArgumentException on strings it cannot read. Such
            // values, and null ones, give null, which puts back the layout's icon tint and alpha.
            val dynamicColor: Int? = try {
                (if (isNightMode) item.details?.groupColor
                else item.details?.dialog_color)?.let { Color.parseColor(it) }
            } catch (e: IllegalArgumentException) {
                null
            }

            // The icon color comes from groupColor in night mode and from dialog_color in day
            // mode.
            if (dynamicColor != null) {
                val icon = itemView.findViewById<ImageView>(R.id.coinIv)
                icon.imageTintList = ColorStateList.valueOf(dynamicColor)
                icon.alpha = if (isNightMode) 1.0f else 0.7f
            } else {
                itemView.findViewById<ImageView>(R.id.coinIv).apply {
                    imageTintList = defaultCoinTint
                    alpha = defaultCoinAlpha
                }
            }

            // A selected plan always gets the fixed green price color; an unselected one reuses
            // the parsed plan color, or else the layout's original colors.
            if (isSelected) {
                itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber)
                    .setTextColor(Color.parseColor("#3ACF36"))
            } else {
                val selectedColor: Int? = try {
                    (if (isNightMode) item.details?.groupColor
                    else item.details?.dialog_color)?.let { Color.parseColor(it) }
                } catch (e: IllegalArgumentException) {
                    null
                }
                if (selectedColor != null) {
                    itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setTextColor(selectedColor)
                } else {
                    itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setTextColor(defaultNumberColors)
                }
            }

            // OR adds strike-through while keeping the other flags, so binding again has no extra
            // effect.
            itemView.findViewById<TextView>(R.id.tvCredits).paintFlags =
                itemView.findViewById<TextView>(R.id.tvCredits).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // originalPrice is inserted as it stands, not through formatPrice; its currency sign
            // is shrunk to 80%.
            val originalPriceSpan = SpannableString("¥${item.originalPrice}")
            originalPriceSpan.setSpan(RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            itemView.findViewById<TextView>(R.id.tvCredits).text = originalPriceSpan

            // Set original price alpha based on night mode and theme color
            if (isNightMode) {
                // In night mode, the original price is always white with alpha 0xB2.
                itemView.findViewById<TextView>(R.id.tvCredits).setTextColor(Color.parseColor("#B2FFFFFF"))
            } else {
                val themeColor: Int? = try {
                    item.details?.dialog_color?.let { Color.parseColor(it) }
                } catch (e: IllegalArgumentException) {
                    null
                }
                if (themeColor != null) {
                    // This keeps the theme color's RGB and replaces its alpha with 0xB2, about 70%
                    // opacity, so 0xFFFF3366 becomes 0xB2FF3366.
                    val alphaColor = (themeColor and 0x00FFFFFF) or 0xB2000000.toInt()
                    itemView.findViewById<TextView>(R.id.tvCredits).setTextColor(alphaColor)
                }
            }

            // The listener reads selectedPackageId at click time, not bind time, so it sees
            // selections made after this bind.
            itemView.setOnClickListener {
                if (item.id == selectedPackageId) {
                    clearSelection()
                    onPlanClickListener?.invoke(null)
                } else {
                    onPlanClickListener?.invoke(item)
                }
            }
        }
    }

    /**
     * Shows the selected plan's description cells and credits, plus a pointer aimed at that plan.
     */
    inner class DescViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rvDescCells: RecyclerView = itemView.findViewById(R.id.rvDescCells)
        private val rectangle: ImageView = itemView.findViewById(R.id.rectangle)
        private val menuLnl: View = itemView.findViewById(R.id.menuLnl)
        private val cellAdapter = DescCellAdapter()

        init {
            // A horizontal manager that refuses to scroll keeps every cell in place.
            rvDescCells.layoutManager = object : LinearLayoutManager(
                itemView.context,
                RecyclerView.HORIZONTAL,
                false
            ) {
                override fun canScrollHorizontally(): Boolean = false
            }
            // isUyghur() true gives left-to-right cells; every other case gives right-to-left.
            rvDescCells.layoutDirection =
                if (LocaleHelper.isUyghur()) View.LAYOUT_DIRECTION_LTR else View.LAYOUT_DIRECTION_RTL
            rvDescCells.adapter = cellAdapter
        }

        fun bind(descriptions: List<PackageDescriptionItem>) {
            (itemView as? ViewGroup)?.let { LocaleHelper.applyBilingualLayout(it) }
            // At most four descriptions are shown, plus one default-constructed item as the last
            // cell, so six descriptions give five cells.
            cellAdapter.setData(descriptions.take(4) + listOf(PackageDescriptionItem()))
            // If the selected id matches no plan, token_tv keeps whatever text it had.
            plans.find { it.id == selectedPackageId }?.let { item ->
                itemView.findViewById<TextView>(R.id.token_tv).text = item.credits.toString()
            }
            // The plan is looked up again at click time, so the activity opens for whatever is
            // selected then.
            itemView.findViewById<LinearLayout>(R.id.menuLnl).setOnClickListener {
                plans.find { it.id == selectedPackageId }?.let { item ->
                    TokenInfoDetailActivity.start(itemView.context, item)
                }
            }
            rectangle.visibility = View.VISIBLE
            // Posting waits for layout, so sizes and screen positions are real when the pointer is
            // placed.
            itemView.post { positionPointer() }
        }

        // Moves the pointer image so it sits under the centre of the selected plan cell.
        private fun positionPointer() {
            // If this row is not attached to a RecyclerView, the pointer stays where it is.
            val recycler = itemView.parent as? RecyclerView ?: return
            val planIdx = rows.indexOfFirst { it is Row.Plan && it.item.id == selectedPackageId }
            if (planIdx < 0) return
            // If the selected plan's view is not laid out, such as off-screen, findViewByPosition
            // gives null and nothing moves.
            val planVh = recycler.layoutManager?.findViewByPosition(planIdx) ?: return
            val planLoc = IntArray(2)
            planVh.getLocationOnScreen(planLoc)
            val descLoc = IntArray(2)
            itemView.getLocationOnScreen(descLoc)
            // Before the pointer is measured, its width is taken as 13dp.
            val pointerWidth =
                if (rectangle.width > 0) rectangle.width else (13 * itemView.resources.displayMetrics.density).toInt()
            // With the plan at screen x 400, the row at 0, a plan width of 300, a pointer width of
            // 39 and a left of 20, this gives 400 + 150 - 19.5 - 20 = 510.5.
            rectangle.translationX =
                (planLoc[0] - descLoc[0] + planVh.width / 2f - pointerWidth / 2f) - rectangle.left
        }
    }

    companion object {
        /**
         * These view types tie each Row kind to its layout and holder.
         */
        private const val TYPE_PLAN = 1
        private const val TYPE_DESC = 2
    }
}
