/*
 * Binds credit package cards for a bottom plan list. The card at selectedPosition gets the
 * selected background, divider colour and text colours, and the other cards use the defaults.
 * Setting selectedPosition redraws only the old and new cards. Each bind clears and rebuilds two
 * child lists in code. One has a row per benefit string, chosen by language. The other has a row
 * per description entry, made of a remotely loaded icon, a time label and a resolution label.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder
import gpt.edu.vellavio.cn.model.response.CreditPackageItem
import gpt.edu.vellavio.cn.utils.LocaleHelper

class VipBtmPlanAdapter(data: List<CreditPackageItem>? = null) :
    BaseAdapter<CreditPackageItem>(R.layout.item_vip_btm_plan, data) {

    /**
     * Assigning a new index notifies both the previous and the new position, so going from 0 to 2
     * rebinds items 0 and 2. Assigning the same index notifies that item twice, and no range check
     * is made.
     */
    var selectedPosition: Int = 0
        set(value) {
            val oldPosition = field
            field = value
            notifyItemChanged(oldPosition)
            notifyItemChanged(value)
        }

    private fun formatPrice(price: Double): String {
        // Whole numbers drop the decimal part: 30.0 gives "30", while 29.9 goes through
        // Double.toString and gives "29.9".
        return if (price == price.toLong().toDouble()) {
            price.toLong().toString()
        } else {
            price.toString()
        }
    }

    override fun onBindData(holder: BaseViewHolder, item: CreditPackageItem?, position: Int) {
        // A null item returns early, leaving the recycled view with whatever it last showed.
        item ?: return
        val itemView = holder.itemView
        LocaleHelper.applyBilingualLayout(itemView.findViewById<ViewGroup>(R.id.lytPlan))

        // Selection is matched by adapter index, so it follows the position rather than a
        // particular package.
        val isSelected = position == selectedPosition
        val isUyghur = LocaleHelper.isUyghur()

        // 卡片背景：区分选中/默认
        holder.setBackgroundResource(
            R.id.lytPlan,
            if (isSelected) R.drawable.bg_vip_btm_card_selected else R.drawable.bg_vip_dialog_manage_plan_default
        )

        // 字号颜色统一（选中/默认一致）
        holder.setTextColor(R.id.tvCredits, getColor(R.color.color_288))
        holder.setTextColor(R.id.tvCreditsUnit, getColor(R.color.color_288))
        // Unselected cards get a fixed translucent black divider with alpha 0x1A instead of a
        // colour resource.
        holder.getView<android.view.View>(R.id.vDivider).setBackgroundColor(if (isSelected) context.getColor(R.color.border_shadow) else Color.parseColor("#1A000000"))

        // 左侧：符号 + 价格
        holder.setText(R.id.tvPriceSymbol, "¥")
        holder.setText(R.id.tvPriceNumber, formatPrice(item.price))

        // 右侧：积分数 + 按语言切换的单位后缀
        val creditUnitSuffix = if (isUyghur) " \u062a\u0648\u0643\u06d0\u0646" else " Tokens"
        holder.setText(R.id.tvCredits, item.credits.toString())
        holder.setText(R.id.tvCreditsUnit, creditUnitSuffix)

        // 特性列表：按选中态切换文字颜色和圆点背景
        val lytFeatures = holder.getView<LinearLayout>(R.id.lytFeatures)
        // The container is cleared first because holders are recycled; without this, rows from the
        // previously bound package would pile up above the new ones.
        lytFeatures.removeAllViews()
        // Missing details or a missing list for the current language produce no rows; there is no
        // fallback to the other language's list.
        val benefits = if (isUyghur) {
            item.details?.ug_benefits ?: emptyList()
        } else {
            item.details?.zh_benefits ?: emptyList()
        }

        benefits.forEach { benefit ->
            val line = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                orientation = LinearLayout.HORIZONTAL
                // Rows align to the end edge, and each row holds the text taking the remaining
                // width, then a 6dp gap, then a dot.
                gravity = Gravity.END or Gravity.CENTER_VERTICAL
            }


            val tvText = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1f
                )
                text = benefit
                textSize = 13f
                setTextColor(getColor(if (isSelected) R.color.color_288 else R.color.color_vip_original_price))
            }

            // 2dp converted to pixels and truncated: density 3.0 gives 6px, and density 0.75 gives
            // 1px.
            val dotSize = (2 * context.resources.displayMetrics.density).toInt()

            val verticalLine = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(dotSize, dotSize)
                setBackgroundResource(if (isSelected) R.drawable.bg_vip_dot_selected else R.drawable.bg_vip_dot_default)
            }

            val space = Space(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    (6 * context.resources.displayMetrics.density).toInt(),
                    0
                )
            }

            line.addView(tvText)
            line.addView(space)
            line.addView(verticalLine)

            lytFeatures.addView(line)
        }

        // 描述列表：图标 + 时长 + 分辨率

        val lytDescriptions =
            holder.getView<LinearLayout>(R.id.lytDescriptions)

        // Cleared for the same recycling reason as lytFeatures above.
        lytDescriptions.removeAllViews()

        // One row per entry; null details leave this section empty.
        val dataList = item.details?.descriptionList ?: emptyList()

        dataList.forEach {

            val container =
                LinearLayout(context).apply {

                    layoutParams =
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )

                    orientation =
                        LinearLayout.HORIZONTAL

                    gravity =
                        Gravity.CENTER_VERTICAL
                }

            val icon =
                ImageView(context).apply {

                    val size =
                        (16 * context.resources.displayMetrics.density).toInt()

                    layoutParams =
                        LinearLayout.LayoutParams(
                            size,
                            size
                        )
                    // Glide loads iconUrl into the 16dp image. The ImageView is new on every bind
                    // because the container was cleared above.
                    Glide.with(context)
                        .load(it.iconUrl)
                        .into(this)
                }

            // The time label takes all the width left after the icon and the wrap-content
            // resolution label, which keeps the resolution at the end edge.
            val textTime =
                TextView(context).apply {

                    layoutParams =
                        LinearLayout.LayoutParams(
                            0,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f
                        )

                    text = it.time.orEmpty()

                    textSize = 13f

                    setTextColor(
                        getColor(
                            if (isSelected) R.color.color_288 else R.color.color_vip_original_price
                        )
                    )

                    gravity = Gravity.START
                }

            val textResolution = TextView(context).apply {

                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                text = it.resolution.orEmpty()

                textSize = 13f

                setTextColor(
                    getColor(
                        if (isSelected)
                            R.color.color_288
                        else
                            R.color.color_vip_original_price
                    )
                )

                gravity = Gravity.END
            }

            container.addView(icon)
            container.addView(textTime)
            container.addView(textResolution)

            lytDescriptions.addView(container)
        }
    }
}
