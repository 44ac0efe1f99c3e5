package gpt.edu.vellavio.cn.widget

import android.text.Editable
import java.util.Comparator

// Orders mentions by their span start in the editable, last one first.
internal class MentionGroupDescendingStartComparator(
    private val editable:Editable
) : Comparator<MentionGroup> {
    /**
     * Comparing b to a gives the larger start first. A detached span starts at -1, so it sorts
     * last.
     */
    override fun compare(a:MentionGroup,b:MentionGroup):Int =
        editable.getSpanStart(b).compareTo(editable.getSpanStart(a))
}
