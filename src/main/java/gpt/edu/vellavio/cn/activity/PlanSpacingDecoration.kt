package gpt.edu.vellavio.cn.activity

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Stands in for the missing spacing of VipManageActivity's two-column plan grid: 4dp on every
 * side, as VipBtmDialog spaces the same plan grid.
 */
class PlanSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = (4 * view.resources.displayMetrics.density).toInt()
        outRect.set(space, space, space, space)
    }
}
