/*
 * Orders unread task items by the supplied comparator first, then breaks ties by end_time
 * descending, comparing the values as strings.
 */
package gpt.edu.vellavio.cn

import gpt.edu.vellavio.cn.model.response.UnreadTaskItem

/**
 * =================================================
 *
 * Description:同走 comparator；再按 endTime 倒序（end_time为空视为最小）
 *
 * =================================================
 */
class EndTimeDescendingComparator(
    private val base: Comparator<UnreadTaskItem>
) : Comparator<UnreadTaskItem> {
    override fun compare(a: UnreadTaskItem, b: UnreadTaskItem): Int {
        val primary = base.compare(a, b)
        if (primary != 0) return primary
        // A null end_time becomes an empty string, which sorts below any non-empty string, so
        // those items come last among ties.
        val ta = a.end_time.orEmpty()
        val tb = b.end_time.orEmpty()
        // 倒序：end_time 大的排前面
        return tb.compareTo(ta)
    }
}
