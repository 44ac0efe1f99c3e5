/*
 * Serializable data class pairing a string number with an integer time.
 */
package cn.vellavio.ai.microvideo.data

import java.io.Serializable

data class IcpDTO (
    val number: String,
    val time: Int,
): Serializable
