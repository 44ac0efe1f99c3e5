/*
 * Appends the whole byte array to the in-memory output stream.
 */
package gpt.edu.vellavio.cn.manager

import java.io.ByteArrayOutputStream

fun writeMergedBytes(
    outputStream: ByteArrayOutputStream,
    bytes: ByteArray
) {
    outputStream.write(bytes)
}
