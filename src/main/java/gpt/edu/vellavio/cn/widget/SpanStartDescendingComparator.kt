/*
 * Sorts mention groups by where their span starts in the editable, last first; detached spans
 * return -1, so they sort last.
 */
package gpt.edu.vellavio.cn.widget

import android.text.Editable

import java.util.Comparator

private class SpanStartDescendingComparator(
    private val editable: Editable
) : Comparator<MentionGroup> {
    override fun compare(o1: MentionGroup, o2: MentionGroup): Int {
        return editable.getSpanStart(o2).compareTo(editable.getSpanStart(o1))
    }
}
