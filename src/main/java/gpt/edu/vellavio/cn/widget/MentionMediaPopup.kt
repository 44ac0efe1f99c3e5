/*
 * Shows a list of mention candidates just above the text cursor of an EditText, without taking
 * focus, so typing continues while choosing. Each show() closes the previous popup and builds a
 * RecyclerView fed by MentionMediaAdapter. It measures the list against a cap of 60% of screen
 * width and 40% of screen height. It then turns the cursor's layout position into screen
 * coordinates to place the window. isShowing and dismiss() both rely on currentPopup, which the
 * dismiss listener clears before it calls onDismiss.
 */
package gpt.edu.vellavio.cn.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import gpt.edu.vellavio.cn.adapter.MentionMediaAdapter
import gpt.edu.vellavio.cn.databinding.PopMediaLayoutBinding
import gpt.edu.vellavio.cn.utils.LocaleHelper

class MentionMediaPopup(private val context: Context) {

    private var currentPopup: PopupWindow? = null

    /**
     * True from show() until the window's dismiss listener runs.
     */
    val isShowing: Boolean get() = currentPopup != null

    fun show(
        anchor: View,
        et: EditText,
        items: List<MentionItem>,
        onPick: (MentionItem) -> Unit,
        onDismiss: () -> Unit = {}
    ) {
        dismiss()
        // Nothing is shown when there are no items or the EditText has no layout yet, but the
        // earlier popup has still been closed.
        if (items.isEmpty()) return
        val layout = et.layout ?: return

        val density = context.resources.displayMetrics.density
        val screenW = context.resources.displayMetrics.widthPixels
        val screenH = context.resources.displayMetrics.heightPixels

        val isRtl = LocaleHelper.isUyghur()

        val rv = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            // A pick only reaches onPick, and this code leaves the window open.
            adapter = MentionMediaAdapter(items) { item -> onPick(item) }
            layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
            itemAnimator = null
        }
        val binding = PopMediaLayoutBinding.inflate(LayoutInflater.from(context))
        val container = binding.popupContainer

        container.gravity = if (isRtl) Gravity.END else Gravity.START
        container.addView(rv, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // AT_MOST caps the size: on a 1080 × 2400 screen the list is at most 648 px wide and 960
        // px tall.
        container.measure(
            View.MeasureSpec.makeMeasureSpec((screenW * 0.6f).toInt(), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec((screenH * 0.4f).toInt(), View.MeasureSpec.AT_MOST)
        )
        val popupW = container.measuredWidth
        val popupH = container.measuredHeight
        val gap = (6 * density).toInt()

        // selectionEnd is -1 with no selection, so it is clamped into the text range before the
        // layout lookups.
        val cursorOffset = et.selectionEnd.coerceIn(0, et.text.length)
        val cursorBottom = layout.getLineBottom(layout.getLineForOffset(cursorOffset))
        // Padding and scroll convert layout coordinates into coordinates inside the EditText view.
        val cursorX = (layout.getPrimaryHorizontal(cursorOffset)).toInt() +
                et.totalPaddingLeft - et.scrollX
        val cursorY = cursorBottom + et.totalPaddingTop - et.scrollY

        val anchorLoc = IntArray(2)
        et.getLocationOnScreen(anchorLoc)

        // Show above the cursor line, kept within the screen
        var x = anchorLoc[0] + cursorX
        // Puts the window's bottom one gap above the top of the cursor line: with the EditText at
        // screen y 1500, cursorY 200, a 60 px line, an 18 px gap and a 400 px popup, y = 1500 +
        // 200 − 60 − 18 − 400 = 1222.
        var y = anchorLoc[1] + cursorY -
                (cursorBottom - layout.getLineTop(layout.getLineForOffset(cursorOffset))) - gap - popupH

        if (x < gap) x = gap
        if (x + popupW > screenW) x = screenW - popupW - gap
        // The repeated left check makes the left gap win over the right one when the popup is
        // wider than the screen. The top check below does the same, so with too little room above
        // the cursor the popup is pinned to the top.
        if (x < gap) x = gap
        if (y < gap) y = gap
        if (y + popupH > screenH) y = screenH - popupH - gap
        if (y < gap) y = gap

        // Not focusable, so the EditText keeps input focus while the list is open.
        val popup = PopupWindow(binding.root, popupW, popupH, false).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            elevation = 12f
            isOutsideTouchable = true
            isTouchable = true
            isFocusable = false
        }

        // anchor only supplies the window to attach to, and the position comes from the EditText.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
        currentPopup = popup
        // onDismiss also fires when a later show() replaces this popup.
        popup.setOnDismissListener { currentPopup = null; onDismiss() }
    }

    fun dismiss() {
        currentPopup?.dismiss()
    }
}
