/*
 * Binds monthly groups into equal-width tabs, each labelled with the category in the current
 * language. The active tab gets a tinted background drawable, and inactive tabs lose their
 * background entirely. The constructor's type chooses between the "dark" palette and the other
 * palette for text and tint colors. Assigning selectedPosition rebinds the previously and newly
 * selected tabs.
 */
package gpt.edu.vellavio.cn.adapter

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.MonthlyGroup
import gpt.edu.vellavio.cn.utils.LocaleHelper

class VipManageTabAdapter(
    private val type: String = "light",
    data: MutableList<MonthlyGroup>? = null
) : BaseAdapter<MonthlyGroup>(R.layout.item_vip_manage_tab, data) {

    var selectedPosition = 0
        set(value) {
            val old = field; field = value
            notifyItemChanged(old); notifyItemChanged(value)
        }

    override fun onBindData(holder: BaseViewHolder, item: MonthlyGroup?, position: Int) {
        item ?: return
        val isUg     = LocaleHelper.isUyghur()
        val active   = position == selectedPosition
        // Three tabs share the screen width minus dp2px(40f). If that gives 120 on a 1080-pixel
        // screen, each tab is (1080 - 120) / 3 = 320 pixels, and integer division drops any
        // remainder.
        val itemW    = (getScreenWidth() - dp2px(40f)) / 3
        // New layout params on every bind force the fixed width, whatever width the item layout
        // declares.
        holder.itemView.layoutParams = RecyclerView.LayoutParams(itemW, RecyclerView.LayoutParams.WRAP_CONTENT)

        // ✅ 支持维吾尔文分类名
        holder.setText(R.id.tvTab, if (isUg) item.category_ug else item.category)

        val tab: View = holder.getView(R.id.tvTab)
        if (active) {
            // Any type other than "dark", including the default "light", uses the second palette.
            val color = if (type == "dark") 0xFF2882F0.toInt() else 0xFFFFFFFF.toInt()
            holder.setTextColor(R.id.tvTab, color)
            holder.setBackgroundResource(R.id.tvTab, R.drawable.bg_vip_manage_tab_active)
            ViewCompat.setBackgroundTintList(tab,
                ColorStateList.valueOf(
                    if (type == "dark") 0x1A2882F0 else 0x26FFFFFF
                )
            )
            // SRC_IN fills the drawable's opaque area with the tint color.
            ViewCompat.setBackgroundTintMode(tab, PorterDuff.Mode.SRC_IN)
        } else {
            val c = if (type == "dark") context.getColor(R.color.text_secondary) else context.getColor(R.color.color_FCF)
            holder.setTextColor(R.id.tvTab, c)
            // Background and tint are both cleared, so a recycled tab that was active loses its
            // highlight.
            tab.background = null
            ViewCompat.setBackgroundTintList(tab, null)
        }
    }
}
