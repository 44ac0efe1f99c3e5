/*
 * Writes merged MP3 bytes to a file, replacing its contents.
 */
package gpt.edu.vellavio.cn.manager

import java.io.File
import java.io.FileOutputStream

private fun writeMergedMp3(tempFile: File, audioBytes: ByteArray) {
    FileOutputStream(tempFile).use {
        it.write(audioBytes)
    }
}
