/*
 * Lists shopping platforms with a check mark and colour on the one whose key equals
 * selectedPlatformKey, which starts as "all". A tap stores the key and the item, rebinds every row
 * so the old check mark clears, then notifies the listener. The divider is hidden under the last
 * row.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.ShoppingPlatform
import gpt.edu.vellavio.cn.utils.ImgUtils
import gpt.edu.vellavio.cn.utils.LocaleHelper

class ShoppingPlatformAdapter(
    data: List<ShoppingPlatform>? = null
) : BaseAdapter<ShoppingPlatform>(R.layout.item_shopping_platform, data) {

    var selectedPlatformKey: String = "all"

    /**
     * Remains null until a tap, even when the row whose key matches "all" is already shown as
     * checked.
     */
    var selectedPlatformItem: ShoppingPlatform? = null

    var onPlatformSelectedListener: ((ShoppingPlatform) -> Unit)? = null

    override fun onBindData(holder: BaseViewHolder, item: ShoppingPlatform?, position: Int) {
        if (item == null) return
        // Called on every bind before the row is filled, since holders are recycled.
        LocaleHelper.applyBilingualLayout(holder.getView<ViewGroup>(R.id.itemRoot))
        val isSelected = item.key == selectedPlatformKey
        holder.setText(R.id.tvPlatformName, if (LocaleHelper.isUyghur()) item.name else item.nameZh)
        ImgUtils.img(holder.getView<ImageView>(R.id.ivPlatformIcon), item.iconRes)
        holder.getView<View>(R.id.ivChecked).visibility = if (isSelected) View.VISIBLE else View.GONE
        holder.setTextColor(
            R.id.tvPlatformName,
            getColor(if (isSelected) R.color.tag_text_selected else R.color.color_4F4)
        )
        // Compares with itemCount - 1; with 4 items, only position 3 hides its divider.
        holder.getView<View>(R.id.divider).visibility =
            if (position == itemCount - 1) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener {
            // State is updated before the listener runs, so it can read both fields; tapping the
            // already selected row still notifies again.
            selectedPlatformKey = item.key
            selectedPlatformItem = item
            notifyDataSetChanged()
            onPlatformSelectedListener?.invoke(item)
        }
    }
}
