/*
 * Carries the three preformatted texts of one statistics row: token, views and time.
 */
package gpt.edu.vellavio.cn.adapter

data class StatRow(val tokenText: String, val viewsText: String, val timeText: String)
