package gpt.edu.vellavio.cn.widget

/**
 * selectedIndex indexes options, while labelMap and iconMap are keyed by the option value itself,
 * not by index.
 */
data class ParamState(
    val options: List<Any>,
    val default: Any,
    var selectedIndex: Int,
    val title: String,
    val titleZh: String,
    // Display labels for specific values: value -> Pair
    val labelMap: Map<Any, Pair<String, String>> = emptyMap(),
    // Optional icon URL per value
    val iconMap: Map<Any, String> = emptyMap(),
    // Runtime override value
    var overrideValue: Any? = null
)
