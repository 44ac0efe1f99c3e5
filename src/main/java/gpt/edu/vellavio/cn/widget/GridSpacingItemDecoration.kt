package gpt.edu.vellavio.cn.widget

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing between the columns of a grid of spanCount columns; spacing is in pixels. includeEdge is
 * accepted from the callers but the outer edges get no spacing.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {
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
            if (gridPosition == spanCount) {
                return
            }
            val space = spacing
            // A cell in span 0 gets right padding and any other span gets left padding, so two
            // side-by-side cells end up 2 x spacing apart.
            if (lp.spanSizeLookup.getSpanIndex(position, spanCount) == 0) {
                outRect.right = space
            } else {
                outRect.left = space
            }
        }
    }
}
