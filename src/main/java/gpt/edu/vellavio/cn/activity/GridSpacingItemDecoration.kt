package gpt.edu.vellavio.cn.activity

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.utils.DensityUtil

class GridSpacingItemDecoration internal constructor() : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val lp = parent.layoutManager
        if (lp is GridLayoutManager) {
            val position = parent.getChildAdapterPosition(view)
            // A view being removed or not yet bound has no adapter position; it gets no offset.
            if (position < 0) {
                return
            }
            val gridPosition = lp.spanSizeLookup.getSpanSize(position)
            // A cell that fills the whole row gets no side spacing.
            if (gridPosition == lp.spanCount) {
                return
            }
            val space = DensityUtil.dip2px(parent.context, 6f)
            // A cell in span 0 gets right padding and any other span gets left padding, so two
            // side-by-side cells end up 6dp + 6dp apart.
            if (lp.spanSizeLookup.getSpanIndex(position, lp.spanCount) == 0) {
                outRect.right = space
            } else {
                outRect.left = space
            }
        }
    }
}
