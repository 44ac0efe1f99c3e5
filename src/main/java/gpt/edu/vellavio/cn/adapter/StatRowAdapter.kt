/*
 * Binds StatRow texts into a three-column row, mirroring the alignment of the outer token and time
 * columns when LocaleHelper.isUyghur() is true.
 */
package gpt.edu.vellavio.cn.adapter

import android.view.Gravity
import android.widget.TextView

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.utils.LocaleHelper

class StatRowAdapter : BaseAdapter<StatRow>(R.layout.item_stat_row) {
    override fun onBindData(holder: BaseViewHolder, item: StatRow?, position: Int) {
        item ?: return
        // Token aligns left and time right under Uyghur, and the reverse otherwise. Both gravities
        // are set on every bind so a recycled view doesn't keep the other locale's alignment.
        val isUyghur = LocaleHelper.isUyghur()
        holder.getView<TextView>(R.id.tvStatToken).gravity =
            if (isUyghur) Gravity.LEFT else Gravity.RIGHT
        holder.getView<TextView>(R.id.tvStatTime).gravity =
            if (isUyghur) Gravity.RIGHT else Gravity.LEFT
        holder.setText(R.id.tvStatToken, item.tokenText)
            .setText(R.id.tvStatViews, item.viewsText)
            .setText(R.id.tvStatTime, item.timeText)
    }
}
