/*
 * Shows a list of credit packages as selectable price cards in a RecyclerView. setData replaces
 * the list and updateSelection marks one package id as selected; both rebind every row with
 * notifyDataSetChanged. Each view holder saves the layout's own colors and alpha when it is
 * created, so that bind can restore them after a recycled row was tinted for another item.
 * Clicking a card only passes its item to onPlanClickListener; the highlight moves only when the
 * caller hands that item's id back to updateSelection.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hjq.shape.layout.ShapeLinearLayout
import com.hjq.shape.view.ShapeTextView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class PricePurchasePlanAdapter : RecyclerView.Adapter<PricePurchasePlanAdapter.PlanViewHolder>() {

    private var plans: List<CreditPackageItem> = emptyList()
    /**
     * Starts at -1, and a card is drawn as selected only when its item's id equals this value.
     */
    private var selectedPackageId: Int = -1

    var onPlanClickListener: ((CreditPackageItem) -> Unit)? = null

    fun setData(list: List<CreditPackageItem>) {
        plans = list
        notifyDataSetChanged()
    }

    fun updateSelection(packageId: Int) {
        // Skips the full rebind when the same id is selected again.
        if (packageId == selectedPackageId) return
        selectedPackageId = packageId
        notifyDataSetChanged()
    }

    fun getSelectedPackageId(): Int = selectedPackageId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_price_purchase_plan, parent, false)
        return PlanViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // The inner holder reads the adapter's selectedPackageId during bind, so selection state
        // lives in the adapter and not in each row.
        holder.bind(plans[position])
    }

    override fun getItemCount(): Int = plans.size

    /**
     * Whole prices drop the decimal part, so 30.0 becomes "30", while 29.9 keeps Double.toString
     * and shows "29.9".
     */
    private fun formatPrice(price: Double): String {
        return if (price == price.toLong().toDouble()) {
            price.toLong().toString()
        } else {
            price.toString()
        }
    }

    inner class PlanViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These fields are read once per holder, before any bind has changed the views, so they
         * hold the layout's own values and let bind undo tinting left over from a previous item.
         */
        private val defaultCoinTint = itemView.findViewById<ImageView>(R.id.coinIv).imageTintList
        private val defaultCoinAlpha = itemView.findViewById<ImageView>(R.id.coinIv).alpha
        private val defaultCreditsColors = itemView.findViewById<TextView>(R.id.tvCredits).textColors
        private val defaultCreditsAlpha = itemView.findViewById<TextView>(R.id.tvCredits).alpha
        private val defaultSymbolColors = itemView.findViewById<ShapeTextView>(R.id.tvPriceSymbol).textColors
        private val defaultNumberColors = itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).textColors

        fun bind(item: CreditPackageItem) {
            LocaleHelper.applyBilingualLayout(itemView.findViewById(R.id.lytPlan))
            val isSelected = (item.id == selectedPackageId)
            itemView.findViewById<ShapeLinearLayout>(R.id.lytPlan).setSelected(isSelected)
            itemView.findViewById<ShapeTextView>(R.id.tvPriceSymbol).setSelected(isSelected)
            itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setSelected(isSelected)

            itemView.findViewById<ShapeTextView>(R.id.tvPriceSymbol).setText("¥")
            itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setText(formatPrice(item.price))

            //tint coin icon and credits text
            val isDarkMode = (itemView.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
            // A dialog_color string that Color.parseColor rejects throws IllegalArgumentException
            // and is then treated the same as a missing value.
            val dialogColor = try {
                item.details?.dialog_color?.let { Color.parseColor(it) }
            } catch (e: IllegalArgumentException) {
                null
            }
            val coinIv = itemView.findViewById<ImageView>(R.id.coinIv)
            val tvCredits = itemView.findViewById<TextView>(R.id.tvCredits)
            // Dark mode wins over dialog_color; with neither, tint and alpha return to the
            // layout defaults.
            if (isDarkMode) {
                coinIv.imageTintList = android.content.res.ColorStateList.valueOf(Color.parseColor("#B2FFFFFF"))
                tvCredits.setTextColor(android.content.res.ColorStateList.valueOf(Color.parseColor("#B2FFFFFF")))
                // Alpha is set back to 1 so that a 0.7 left behind by a recycled row bound in the
                // dialog_color branch does not carry over.
                coinIv.alpha = 1f
                tvCredits.alpha = 1f
            } else if (dialogColor != null) {
                coinIv.imageTintList = android.content.res.ColorStateList.valueOf(dialogColor)
                tvCredits.setTextColor(android.content.res.ColorStateList.valueOf(dialogColor))
                // The dialog_color tint is drawn at 70% opacity on both the coin icon and the
                // credits text.
                coinIv.alpha = 0.7f
                tvCredits.alpha = 0.7f
            } else {
                coinIv.imageTintList = defaultCoinTint
                tvCredits.setTextColor(defaultCreditsColors)
                coinIv.alpha = defaultCoinAlpha
                tvCredits.alpha = defaultCreditsAlpha
            }

            //handle price theme color
            if (isSelected) {
                // A selected card uses one fixed price color in both modes, ignoring groupColor
                // and dialog_color.
                itemView.findViewById<ShapeTextView>(R.id.tvPriceSymbol).setTextColor(Color.parseColor("#00C064"))
                itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setTextColor(Color.parseColor("#00C064"))
            } else {
                // Unselected price uses groupColor in dark mode and dialog_color in light mode; a
                // missing or unparsable value restores the layout's default text color.
                val color = try {
                    if (isDarkMode) {
                        item.details?.groupColor?.let { Color.parseColor(it) }
                    } else {
                        item.details?.dialog_color?.let { Color.parseColor(it) }
                    }
                } catch (e: IllegalArgumentException) {
                    null
                }
                if (color != null) {
                    itemView.findViewById<ShapeTextView>(R.id.tvPriceSymbol).setTextColor(color)
                    itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setTextColor(color)
                } else {
                    itemView.findViewById<ShapeTextView>(R.id.tvPriceSymbol).setTextColor(defaultSymbolColors)
                    itemView.findViewById<ShapeTextView>(R.id.tvPriceNumber).setTextColor(defaultNumberColors)
                }
            }

            //handle credits
            itemView.findViewById<TextView>(R.id.tvCredits).text = item.credits.toString()

            //handle card click
            itemView.setOnClickListener {
                // The listener is read when the click happens, so one assigned after binding still
                // receives clicks; while it is null, a click does nothing.
                onPlanClickListener?.invoke(item)
            }
        }
    }
}
