/*
 * Binds task rows that show a thumbnail, a title and up to two fee texts. bindFee rebuilds each
 * fee string as span text: it inserts a space before the first number, puts a tinted coin icon
 * drawn by CoinSpan on that space, and colors the number green. The second fee line is hidden when
 * the row has no second fee.
 */
package gpt.edu.vellavio.cn.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.base.BaseAdapter
import gpt.edu.vellavio.cn.base.BaseViewHolder

/**
 * 每列：左縮圖 + title + 1~2 筆費用（金幣以 ImageSpan 插入數字前）。
 */
class CcRowAdapter : BaseAdapter<CcRow>(R.layout.item_cc_task) {

    override fun onBindData(holder: BaseViewHolder, item: CcRow?, position: Int) {
        item ?: return
        holder.setText(R.id.tvCcRowTitle, item.title)
        holder.getView<TextView>(R.id.tvCcRowFee1).bindFee(item.fee1)
        // A null second fee is still bound, as empty text, and its layout is then hidden.
        holder.getView<TextView>(R.id.tvCcRowFee2).bindFee(item.fee2.orEmpty())
        holder.setVisible(R.id.lytCcRowFee2, item.fee2 != null)
        val iv = holder.getView<ImageView>(R.id.ivCcRowThumb)
        // Clearing first stops a pending URL load left over from a recycled row from replacing the
        // local image.
        if (item.thumbUrl.isNullOrEmpty()) {
            Glide.with(iv).clear(iv)
            holder.setImageResource(R.id.ivCcRowThumb, item.thumbRes)
        } else {
            Glide.with(iv).load(item.thumbUrl).placeholder(item.thumbRes).centerCrop().into(iv)
        }
    }

    /** 數字前插入金幣 ImageSpan。 */
    private fun TextView.bindFee(text: String) {
        // Example: "Like 1,200/1" gives numStart 5 and numEnd 10, so the text becomes "Like
        // 1,200/1", with the coin on the inserted space at index 5 and green on indices 6 to 11.
        // With no digits, the space and coin go at the end and no color is added.
        val numStart = text.indexOfFirst(Char::isDigit).let { if (it < 0) text.length else it }
        var numEnd = numStart
        while (numEnd < text.length && (text[numEnd].isDigit() || text[numEnd] == ',')) numEnd++
        val numStr = text.substring(0, numStart)
        val numVal = text.substring(numStart, numEnd)
        val numEndpoint = text.substring(numEnd)
        val s = SpannableString("$numStr $numVal$numEndpoint")
        // mutate keeps the tint from changing other users of the same drawable.
        val coin = (context.getDrawable(R.drawable.ic_material_coin)!!).mutate()
        coin.setTint(FEE_GREEN)
        // The icon is 70% of the text size and at least 1 px, so 40 px text gives a 28 px icon.
        val size = (textSize * 0.7f).toInt().coerceAtLeast(1)
        coin.setBounds(0, 0, size, size)
        val mark = numStart + 1
        s.setSpan(CoinSpan(coin), numStart, mark, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (mark < s.length) {
            // 染數字部分（含千分位逗號）
            s.setSpan(
                ForegroundColorSpan(FEE_GREEN),
                mark, mark + (numEnd - numStart), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        this.text = s
    }

    private class CoinSpan(drawable: Drawable) : ImageSpan(drawable) {
        override fun getSize(
            paint: Paint, text: CharSequence?, start: Int, end: Int,
            fm: Paint.FontMetricsInt?,
        ): Int {
            val d = drawable
            if (fm == null) return d.bounds.right
            // icon 底對齊 descent，必要時上推 ascent 以容納 icon
            val descent = fm.descent
            val lineH = descent - d.bounds.bottom
            // With descent 8 and a 28 px icon, ascent is raised to at most -20, so the line is
            // tall enough to hold the icon above the descent.
            fm.ascent = fm.ascent.coerceAtMost(lineH)
            fm.descent = descent
            return d.bounds.right
        }

        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint,
        ) {
            val d = drawable
            // Centers the icon vertically between the line's top and bottom. save and restore keep
            // the translation from affecting later drawing.
            val transY = top + (bottom - top - d.bounds.bottom) / 2f
            canvas.save()
            canvas.translate(x, transY)
            d.draw(canvas)
            canvas.restore()
        }
    }

    private companion object {
        /** 金幣 ImageSpan 所在的佔位字（僅留相容） */
        @Deprecated("僅留相容")
        const val COIN_MARK = " "

        // 金幣 icon 與數字同色
        val FEE_GREEN = Color.parseColor("#34C759")
    }
}
