package gpt.edu.vellavio.cn.adapter

/**
 * displayText is fixed while selectedIndex can change, so a new selection needs a new item for the
 * label to update.
 */
data class ParamCapsuleItem(
    val key: String,
    val title: String,
    val titleZh: String,            // ZH title
    val options: List<Any>,         // List of option values
    var selectedIndex: Int,         // Index into options
    val displayText: String,        // Currently displayed capsule text
    val labelFormat: (Any) -> String, // Format option value into display text
    val onSelected: (Any) -> Unit    // Callback when option selected
)
