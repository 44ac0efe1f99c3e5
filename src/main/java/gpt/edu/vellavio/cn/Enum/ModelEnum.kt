/*
 * Maps the two model choices to their model identifier strings.
 */
package gpt.edu.vellavio.cn.Enum

/**
 *
 * 模型
 */
enum class ModelEnum(val model: String) {
    高质量("seedance"),
    快速("seedance_mini")
}
