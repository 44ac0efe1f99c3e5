/*
 * Shows token info rows in one of two layouts, chosen once by the vertical flag. setData swaps in
 * the whole list and refreshes every row, and each bind applies the bilingual layout and fills in
 * the key, the value, an optional price and a description that depends on the language.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.response.TokenInfoRow
import gpt.edu.vellavio.cn.utils.LocaleHelper

class TokenInfoRowAdapter(
    private val vertical: Boolean = false
) : RecyclerView.Adapter<TokenInfoRowAdapter.RowViewHolder>() {

    private var rows: List<TokenInfoRow> = emptyList()

    fun setData(list: List<TokenInfoRow>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        // The flag is read only here, so a given adapter instance inflates the same layout for all
        // of its rows.
        val layout = if (vertical) {
            R.layout.token_item_info_simple_row
        } else {
            R.layout.token_item_info_video_row
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return RowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(rows[position], position)
    }

    override fun getItemCount(): Int = rows.size

    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every text and visibility is set again on each bind, so no recycled state carries over;
         * the divider is shown at positions 1 and 3 and hidden at positions 0 and 2.
         */
        fun bind(row: TokenInfoRow, position: Int) {
            (itemView as? ViewGroup)?.let { LocaleHelper.applyBilingualLayout(it) }
            itemView.findViewById<TextView>(R.id.tvKey).text = row.key
            itemView.findViewById<TextView>(R.id.tvValue).text = row.value
            // The safe call is needed because only some row layouts contain a price view; the
            // string resource takes row.price as its format argument.
            itemView.findViewById<TextView>(R.id.tvPrice)?.let {
                it.text = itemView.context.getString(R.string.token_detail_price_with_unit, row.price)
            }
            val descriptionView = itemView.findViewById<TextView>(R.id.descriptionTv)
            // Uyghur shows descriptionUg and any other language shows description; a null or empty
            // result hides the view.
            val descriptionText = if (LocaleHelper.isUyghur()) row.descriptionUg else row.description
            if (descriptionText.isNullOrEmpty()) {
                descriptionView.isVisible = false
            } else {
                descriptionView.isVisible = true
                descriptionView.text = descriptionText
            }

            // Divider only after every second row
            itemView.findViewById<View>(R.id.horizontalLine)?.let { divider ->
                divider.isVisible = (position + 1) % 2 == 0
            }
        }
    }
}
