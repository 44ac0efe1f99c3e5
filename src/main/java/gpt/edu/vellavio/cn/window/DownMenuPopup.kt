/*
 * Shows a small half-screen-wide menu just below an anchor view, with save and video-download
 * entries. Each show dismisses any previous window and builds a fresh one, and each entry closes
 * the menu before calling its callback.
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

class DownMenuPopup(private val context: Context) {

    private var popupWindow: PopupWindow? = null
    
    /**
     * Set these before a tap happens; a null callback only closes the menu.
     */
    var onSaveClick: (() -> Unit)? = null
    var onVideoDownClick: (() -> Unit)? = null

    fun show(anchorView: View) {
        // Only one menu from this instance is ever on screen at once.
        dismiss()
        val view = LayoutInflater.from(context).inflate(R.layout.down_menu_layout, null)
        // Half the display width. For example, a 1080 px wide screen gives a 540 px menu.
        val popupWidth = context.resources.displayMetrics.widthPixels / 2
        popupWindow = PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            val background = ColorDrawable(Color.TRANSPARENT)
            setBackgroundDrawable(background)
            elevation = 16f // 添加阴影效果
            isOutsideTouchable = true
        }

        val saveTv = view.findViewById<View>(R.id.saveTv)
        val videoDownTV = view.findViewById<View>(R.id.VideoDownTV)

        // Views are looked up with safe calls, so a layout without one of these ids just skips
        // that entry.
        saveTv?.setOnClickListener {
            dismiss()
            onSaveClick?.invoke()
        }

        videoDownTV?.setOnClickListener {
            dismiss()
            onVideoDownClick?.invoke()
        }

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        // Centres the menu on the anchor. Anchor at x 800, width 100, menu 540: x = 800 + (100 -
        // 540) / 2 = 580, which can be left of the anchor or off screen.
        val x = location[0] + (anchorView.width - popupWidth) / 2
        // Places the top edge 32 px above the anchor's bottom edge, so the menu overlaps it
        // slightly.
        val y = location[1] + anchorView.height - 32
        popupWindow?.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y)
    }

    /**
     * Safe to call when nothing is shown; the reference is cleared so isShowing turns false.
     */
    fun dismiss() {
        popupWindow?.dismiss()
        popupWindow = null
    }

    fun isShowing(): Boolean = popupWindow?.isShowing == true
}
