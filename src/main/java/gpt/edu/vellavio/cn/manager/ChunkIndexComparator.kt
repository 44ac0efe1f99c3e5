/*
 * Orders index/URL pairs by their integer index alone, ignoring the string.
 */
package gpt.edu.vellavio.cn.manager

class ChunkIndexComparator : Comparator<Pair<Int, String?>> {
    override fun compare(
        o1: Pair<Int, String?>,
        o2: Pair<Int, String?>
    ): Int =
        compareValues(o1.first, o2.first)
}
