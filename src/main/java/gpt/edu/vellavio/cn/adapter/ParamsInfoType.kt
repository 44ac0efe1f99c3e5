package gpt.edu.vellavio.cn.adapter

/**
 * Parameter row kinds: a duration setting or a chip picker.
 */
enum class ParamsInfoType { DURATION, CHIPS }
