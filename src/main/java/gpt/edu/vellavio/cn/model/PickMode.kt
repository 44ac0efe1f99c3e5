/*
 * Declares the two picking modes, SINGLE or MULTI, as a plain enum.
 */
package gpt.edu.vellavio.cn.model

enum class PickMode { SINGLE, MULTI }
