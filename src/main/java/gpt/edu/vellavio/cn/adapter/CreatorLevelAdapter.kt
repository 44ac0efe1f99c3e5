/*
 * Renders creator level rows: a badge text, three text lines whose numbers or yuan amounts are
 * tinted, and a badge background whose gradient colours come from each item. The tinting builds
 * spans from regex matches. The gradient is refreshed through reflection on the shape layout's
 * drawable builder, and both looked-up methods are cached in fields after their first use.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import com.hjq.shape.layout.ShapeLinearLayout

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

import java.lang.reflect.Method

class CreatorLevelAdapter : BaseAdapter<CreatorLevelItem>(R.layout.item_creator_level) {
    private val numberColor = Color.parseColor("#2882F0")
    private val moneyColor = Color.parseColor("#FF6955")
    /**
     * Matches digit runs with optional commas and a decimal part, e.g. 1,200.5 in "Views 1,200.5".
     */
    private val numberRegex = Regex("[0-9][0-9,]*(?:\\.[0-9]+)?")
    /**
     * Matches a yuan sign followed by digits and dots, e.g. ¥12.50.
     */
    private val moneyRegex = Regex("¥[0-9.]+")

    override fun onBindData(holder: BaseViewHolder, item: CreatorLevelItem?, position: Int) {
        item ?: return
        holder.setText(R.id.tvLevelBadge, item.badgeText)
        holder.setText(R.id.tvLevelToken, colorized(item.tokenText, numberRegex, numberColor))
        holder.setText(R.id.tvLevelViews, colorized(item.viewsText, numberRegex, numberColor))
        holder.setText(R.id.tvLevelIncome, colorized(item.incomeText, moneyRegex, moneyColor))
        applyBadgeGradient(holder, item.gradientStart, item.gradientEnd)
    }

    private fun colorized(text: String, regex: Regex, color: Int): CharSequence {
        val spannable = SpannableString(text)
        regex.findAll(text).forEach { matchResult ->
            spannable.setSpan(
                ForegroundColorSpan(color),
                matchResult.range.first,
                matchResult.range.last + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    private var convertMethod: Method? = null
    private var refreshMethod: Method? = null

    // 通过反射调用 ShapeDrawableBuilder 的内部方法刷新渐变背景，失败时忽略
    private fun applyBadgeGradient(holder: BaseViewHolder, start: Int, end: Int) {
        runCatching {
            val view = holder.getView<ShapeLinearLayout>(R.id.lytLevelBadge)
            val builder = view.shapeDrawableBuilder
            // The new colours are stored on the builder before the current background is converted
            // and refreshed below.
            builder.setSolidGradientColors(start, end)
            val oldDrawable = view.background
            var convert = convertMethod
            if (convert == null) {
                convert = builder.javaClass.getMethod("convertShapeDrawable", Drawable::class.java)
                convertMethod = convert
            }
            val shapeDrawable = convert.invoke(builder, oldDrawable)
            var refresh = refreshMethod
            if (refresh == null) {
                refresh = builder.javaClass.getMethod(
                    "refreshShapeDrawable",
                    shapeDrawable!!.javaClass,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType
                )
                refreshMethod = refresh
            }
            // The two trailing arguments are passed as null, matching the boxed Integer parameter
            // types used in the lookup.
            refresh.invoke(builder, shapeDrawable, null, null)
        }
    }
}
