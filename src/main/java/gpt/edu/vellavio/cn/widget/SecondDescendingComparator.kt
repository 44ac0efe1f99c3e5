/*
 * Orders pairs by their Int second value, largest first, e.g. 5 before 2.
 */
package gpt.edu.vellavio.cn.widget

import java.util.Comparator

private class SecondDescendingComparator : Comparator<Pair<*, Int>> {
    override fun compare(o1: Pair<*, Int>, o2: Pair<*, Int>): Int =
        o2.second.compareTo(o1.second)
}
