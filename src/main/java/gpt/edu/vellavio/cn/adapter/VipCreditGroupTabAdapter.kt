/*
 * Draws credit group tabs as equal-width cells across the screen and highlights the tab at
 * selectedPosition. A selected tab takes its text colour from groupColor and a background tinted
 * with that colour at low alpha. Fixed colours are used when groupColor is blank or cannot be
 * parsed. Other tabs drop both background and tint.
 */
package gpt.edu.vellavio.cn.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.CreditGroup
import gpt.edu.vellavio.cn.utils.LocaleHelper

class VipCreditGroupTabAdapter(data: List<CreditGroup>? = null) :
    BaseAdapter<CreditGroup>(R.layout.item_vip_manage_tab, data) {

    /**
     * Notifies the old and new indexes, the same way as VipBtmPlanAdapter.
     */
    var selectedPosition: Int = 0
        set(value) {
            val old = field
            field = value
            notifyItemChanged(old)
            notifyItemChanged(value)
        }

    override fun onBindData(holder: BaseViewHolder, item: CreditGroup?, position: Int) {
        item ?: return

        val isUyghur = LocaleHelper.isUyghur()
        val isSelected = position == selectedPosition
        // 标签平分屏幕宽度（扣除两侧边距）
        val itemCount = if (data.isNotEmpty()) data.size else 1
        val margins = dp2px(40f)
        val itemWidth = (getScreenWidth() - margins) / itemCount

        holder.itemView.layoutParams = RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.WRAP_CONTENT)

        // In Uyghur the Uyghur name is used when it is non-null, otherwise package_name.
        holder.setText(R.id.tvTab, if (isUyghur) item.packageNameUg ?: item.package_name else item.package_name)

        val tvTab = holder.getView<View>(R.id.tvTab)
        if (isSelected) {
            val accent = parseGroupColor(item.groupColor) ?: 0xFF2882F0.toInt()
            holder.setTextColor(R.id.tvTab, accent)
            holder.setBackgroundResource(R.id.tvTab, R.drawable.bg_vip_manage_tab_active)
            // 背景着色：分组颜色配 10% 透明度
            val tintArgb = parseGroupColor(item.groupColor)?.let { c -> (c and 0x00FFFFFF) or 0x1A000000 }
                ?: 0x1A2882F0
            ViewCompat.setBackgroundTintList(tvTab, ColorStateList.valueOf(tintArgb))
            ViewCompat.setBackgroundTintMode(tvTab, PorterDuff.Mode.SRC_IN)
        } else {
            holder.setTextColor(R.id.tvTab, context.getColor(R.color.text_secondary))
            // Background and tint are both cleared so that a recycled, previously selected tab
            // does not keep the active look.
            tvTab.background = null
            ViewCompat.setBackgroundTintList(tvTab, null)
        }
    }

    private fun parseGroupColor(hex: String?): Int? {
        if (hex.isNullOrBlank()) return null
        return try {
            Color.parseColor(hex)
        } catch (_: IllegalArgumentException) {
            null
        }
    }
}
