/*
 * Builds a vertical popup list of text options, marks the selected one with a check, can load a
 * per-index icon with Glide, and places the window centred above an anchor view. show() first
 * closes any open popup. It then inflates one row per option with dividers between rows and
 * measures the filled container to size and place the window. The window is kept in currentPopup
 * until its dismiss listener clears it. Tapping a row reports that row's index, then closes the
 * popup.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.databinding.ItemPopupOptionBinding
import gpt.edu.vellavio.cn.databinding.PopupOptionsBinding

class OptionsPopup(private val context: Context) {

    /**
     * Only one popup is tracked at a time. It is set after showing and cleared again by the
     * dismiss listener.
     */
    private var currentPopup: PopupWindow? = null

    fun show(
        anchor: View,
        options: List<String>,
        selectedIndex: Int,
        iconUrls: Map<Int, String> = emptyMap(),
        onSelect: (Int) -> Unit
    ) {
        // Closing any earlier popup first keeps at most one popup per instance on screen.
        dismiss()
        val density = context.resources.displayMetrics.density
        val inflater = LayoutInflater.from(context)
        val popupBinding = PopupOptionsBinding.inflate(inflater)
        val container = popupBinding.popupContainer

        options.forEachIndexed { index, option ->
            val itemBinding = ItemPopupOptionBinding.inflate(inflater, container, true)

            // INVISIBLE rather than GONE keeps the check's layout space in unchecked rows.
            itemBinding.ivCheck.visibility = if (index == selectedIndex) View.VISIBLE else View.INVISIBLE

            // 选项图标
            iconUrls[index]?.let { url ->
                itemBinding.ivRatioIcon.visibility = View.VISIBLE
                itemBinding.spaceRatioIcon.visibility = View.VISIBLE
                Glide.with(context).load(url).into(itemBinding.ivRatioIcon)
            }

            itemBinding.tvOption.text = option

            itemBinding.optionRow.setOnClickListener {
                onSelect(index)
                dismiss()
            }

            // 分割线
            if (index < options.size - 1) {
                // Dividers go only between rows, so three options give two dividers.
                inflater.inflate(R.layout.item_popup_divider, container, true)
            }
        }

        // 测量内容尺寸
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = container.measuredWidth
        val popupHeight = container.measuredHeight

        val popup = PopupWindow(popupBinding.root, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = 16f
            isOutsideTouchable = true
            isTouchable = true
        }

        // 定位在锚点上方
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Centres the popup on the anchor. An anchor at x=100 that is 200 wide, with a 120-wide
        // popup, gives x=140. A popup wider than the anchor starts to the left of it.
        val offsetX = location[0] + (anchor.width - popupWidth) / 2

        // Puts the popup's measured bottom 6dp above the anchor's top. At density 3, with the
        // anchor at y=900 and a popup 300 high, y is 900-300-18=582.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, location[1] - popupHeight - (6 * density).toInt())
        currentPopup = popup
        popup.setOnDismissListener { currentPopup = null }
    }

    fun dismiss() {
        currentPopup?.dismiss()
    }
}
