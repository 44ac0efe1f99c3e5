/*
 * Supplies the user-facing text for the micro-video screens in Uyghur or Chinese, picked by
 * Constants.IS_UYGHUR.
 */
package cn.vellavio.ai.microvideo

object Lang {

    /**
     * Each entry is a getter or a function, so the flag is read again on every access rather than
     * once.
     */
    val episode get() = if (Constants.IS_UYGHUR) "قىسىم" else "集"
    val select get() = if (Constants.IS_UYGHUR) "تاللاش" else "选择"
    val buy get() = if (Constants.IS_UYGHUR) "سېتىۋېلىش" else "购买"
    fun speedPlaying(speed: Float) = if (Constants.IS_UYGHUR) "${speed} قىتىملىق قۇيۇلۋاتىدۇ " else "${speed} 倍速播放中 "
    val buyToContinue get() = if (Constants.IS_UYGHUR) "داۋامىنى سېتىۋېلىپ كۆرۈڭ" else "购买后继续观看"
    val watchFull get() = if (Constants.IS_UYGHUR) "تولۇق فىلىمنى كۆرۈش" else "观看完整影片"
    val vip get() = if (Constants.IS_UYGHUR) "VIP" else "VIP"
    fun episodeCount(count: Int) = if (Constants.IS_UYGHUR) "${count} ${episode}" else "${count} ${episode}"
    fun buyPrice(price: String) = if (Constants.IS_UYGHUR) "${buy} (${price}¥)" else "${buy} (${price}¥)"
    /**
     * Total comes first: total 80 and current 3 give "80 / 3-" followed by the episode word.
     */
    fun episodeLine(total: Int, current: Int) = if (Constants.IS_UYGHUR) "${total} / ${current}-${episode}" else "${total} / ${current}-${episode}"

}
