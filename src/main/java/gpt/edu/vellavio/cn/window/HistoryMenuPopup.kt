/*
 * Shows a rename/delete menu centred under an anchor view, sized to its own content. Each show
 * closes any earlier window, builds a new one and measures the content to work out its centred
 * position. A tap on either entry closes the menu first and then runs its callback.
 */
package gpt.edu.vellavio.cn.window

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import gpt.edu.vellavio.cn.R

class HistoryMenuPopup(private val context: Context) {

    private var popupWindow: PopupWindow? = null
    
    var onRenameClick: (() -> Unit)? = null
    var onDeleteClick: (() -> Unit)? = null

    fun show(anchorView: View) {
        // Only one menu from this instance is ever on screen at once.
        dismiss()
        val view = LayoutInflater.from(context).inflate(R.layout.popup_history_menu, null)
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            val background = ColorDrawable(Color.TRANSPARENT)
            setBackgroundDrawable(background)
            elevation = 16f // 添加阴影效果
            isOutsideTouchable = true
        }

        val menuRename = view.findViewById<View>(R.id.menuRename)
        val menuDelete = view.findViewById<View>(R.id.menuDelete)

        menuRename?.setOnClickListener {
            dismiss()
            onRenameClick?.invoke()
        }

        menuDelete?.setOnClickListener {
            dismiss()
            onDeleteClick?.invoke()
        }

        // The window width is WRAP_CONTENT, so it is unknown before showing; measuring with
        // UNSPECIFIED gives the content's natural width for centring.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = view.measuredWidth

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // Anchor at x 100, width 200, menu 300 px wide: x = 100 + (200 - 300) / 2 = 50.
        val x = location[0] + (anchorView.width - popupWidth) / 2
        // The top edge sits 32 px above the anchor's bottom edge.
        val y = location[1] + anchorView.height - 32
        popupWindow?.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * Clearing the reference makes isShowing false and lets the next show start clean.
     */
    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    fun isShowing(): Boolean = popupWindow?.isShowing == true
}
