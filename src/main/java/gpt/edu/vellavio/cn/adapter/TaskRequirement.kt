/*
 * Requirement row data whose default id comes from System.nanoTime().
 */
package gpt.edu.vellavio.cn.adapter

data class TaskRequirement(
    val id: Long = System.nanoTime(),
    var content: String? = null,
    var score: String? = null
)
