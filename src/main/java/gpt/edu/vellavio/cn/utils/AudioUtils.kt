/*
 * Turns base64 audio chunks into bytes and recognises WAV input, with or without a data-URI
 * prefix. It pulls the PCM payload out of a WAV buffer by walking its RIFF chunks, reads the
 * format fields at fixed offsets, and wraps raw samples in a 44-byte PCM WAV header. isWavFormat
 * and decodeBase64Audio both drop everything up to the first comma, so a chunk is treated the same
 * with or without a "data:" prefix. The little-endian helpers serve both parsing and header
 * writing, and the readers expect the offsets to lie inside the array.
 */
package gpt.edu.vellavio.cn.utils

import android.util.Base64
import android.util.Log

object AudioUtils {

    private const val TAG = "AudioUtils"

    // 音频chunk之间的分隔符
    const val AUDIO_CHUNK_SEPARATOR = "|||"

    // WAV文件的Base64起始标识
    const val WAV_BASE64_HEADER = "UklGR"

    data class WavFormat(
        val sampleRate: Int,
        val channels: Int,
        val bitsPerSample: Int
    )

    // 判断音频格式
    fun isWavFormat(firstChunk: String): Boolean {
        /**
         * A comma marks a data-URI prefix, and the MIME type is the text between "data:" and
         * ";base64", e.g. "data:audio/wav;base64,..." gives "audio/wav".
         */
        if (firstChunk.contains(",")) {
            val mimeType = firstChunk.substringBefore(";base64").substringAfter("data:")
            if (mimeType.contains("wav")) return true
        }
        val base64Data = if (firstChunk.contains(",")) {
            firstChunk.substringAfter(",")
        } else {
            firstChunk
        }
        /**
         * When the MIME check does not match, the payload's leading characters decide, so a WAV
         * chunk whose prefix names another type still counts if its base64 starts with the header
         * constant.
         */
        return base64Data.startsWith(WAV_BASE64_HEADER)
    }

    // 解码Base64音频chunk
    fun decodeBase64Audio(chunk: String): ByteArray? {
        if (chunk.isEmpty()) return null
        val base64Data = if (chunk.contains(",")) {
            chunk.substringAfter(",")
        } else {
            chunk
        }
        // Whitespace, including line breaks from wrapped base64, is removed before decoding, and a
        // chunk of only whitespace gives null rather than an empty array.
        val cleanData = base64Data.replace("\\s".toRegex(), "")
        if (cleanData.isEmpty()) return null
        // Base64.decode throws IllegalArgumentException on malformed input; any exception here is
        // logged and turned into null.
        return try {
            Base64.decode(cleanData, Base64.DEFAULT)
        } catch (e: Exception) {
            Log.w(TAG, "Base64 解码失败: ${e.message}")
            null
        }
    }

    // 从WAV文件中提取PCM数据
    fun extractPcmFromWav(wavBytes: ByteArray): ByteArray? {
        // 44 bytes is the size of the minimal header that createWavFile writes, so anything
        // shorter cannot hold a header plus data.
        if (wavBytes.size < 44) {
            Log.w(TAG, "WAV文件太小: ${wavBytes.size}")
            return null
        }

        val riffHeader = String(wavBytes, 0, 4)
        if (riffHeader != "RIFF") {
            Log.w(TAG, "WAV文件格式错误: 不是 RIFF")
            // Input that is not RIFF comes back unchanged, as if it were already raw PCM.
            return wavBytes
        }

        // 查找 "data" chunk
        var offset = 12
        // Chunks start after the 12-byte RIFF, size and WAVE preamble, and each has a 4-byte id
        // and a 4-byte little-endian size; stopping 8 bytes before the end keeps both reads in
        // bounds.
        while (offset < wavBytes.size - 8) {
            val chunkId = String(wavBytes, offset, 4)
            val chunkSize = readLittleEndianInt(wavBytes, offset + 4)

            if (chunkId == "data") {
                val pcmStart = offset + 8
                // 长度未知（如流式WAV）或超出范围时读到末尾
                val pcmEnd = if (chunkSize < 0 || chunkSize > wavBytes.size - pcmStart) {
                    wavBytes.size
                } else {
                    pcmStart + chunkSize
                }
                // E.g. a data chunk at offset 36 with size 1000 in a 1044-byte buffer gives
                // pcmStart 44 and pcmEnd 1044, so bytes 44..1043 are copied.
                return wavBytes.copyOfRange(pcmStart, pcmEnd)
            }

            // A size that is zero, negative or larger than the buffer would stall the walk or jump
            // past the end, so the loop stops and the fixed-offset fallback below is used.
            if (chunkSize <= 0 || chunkSize > wavBytes.size) {
                Log.w(TAG, "WAV chunk size 异常: $chunkSize")
                break
            }
            // E.g. a LIST chunk of size 26 at offset 36 moves the next read to 70; an odd size
            // adds one pad byte.
            offset += 8 + chunkSize
            // 对齐到2字节
            if (chunkSize % 2 != 0) offset++
        }

        // 如果没找到data chunk，使用标准44字节偏移
        Log.w(TAG, "WAV未找到data chunk，使用默认偏移44")
        // A buffer of exactly 44 bytes has nothing after the header and gives null.
        return if (wavBytes.size > 44) wavBytes.copyOfRange(44, wavBytes.size) else null
    }

    // 从WAV数据中读取格式信息
    fun readWavFormat(wavBytes: ByteArray): WavFormat? {
        // Fields are read at canonical offsets (channels 22, sample rate 24, bits 34), which
        // matches only when fmt directly follows the preamble, as in the layout createWavFile
        // writes.
        if (wavBytes.size < 44) return null
        return try {
            WavFormat(
                sampleRate = readLittleEndianInt(wavBytes, 24),
                channels = readLittleEndianShort(wavBytes, 22).toInt(),
                bitsPerSample = readLittleEndianShort(wavBytes, 34).toInt()
            )
        } catch (e: Exception) {
            null
        }
    }

    // 创建WAV文件头并拼接PCM数据
    fun createWavFile(
        pcmData: ByteArray,
        sampleRate: Int,
        channels: Int,
        bitsPerSample: Int
    ): ByteArray {
        // E.g. 16000 Hz, mono, 16-bit gives a byteRate of 32000 and a blockAlign of 2.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val blockAlign = channels * bitsPerSample / 8
        val dataSize = pcmData.size

        val header = ByteArray(44)
        // RIFF header
        header[0] = 'R'.code.toByte()
        header[1] = 'I'.code.toByte()
        header[2] = 'F'.code.toByte()
        header[3] = 'F'.code.toByte()
        // The RIFF size counts everything after its own first 8 bytes: the remaining 36 header
        // bytes plus the data.
        writeLittleEndianInt(header, 4, dataSize + 36) // file size
        header[8] = 'W'.code.toByte()
        header[9] = 'A'.code.toByte()
        header[10] = 'V'.code.toByte()
        header[11] = 'E'.code.toByte()
        // fmt chunk
        header[12] = 'f'.code.toByte()
        header[13] = 'm'.code.toByte()
        header[14] = 't'.code.toByte()
        header[15] = ' '.code.toByte()
        writeLittleEndianInt(header, 16, 16) // chunk size
        writeLittleEndianShort(header, 20, 1) // audio format (PCM)
        writeLittleEndianShort(header, 22, channels.toShort())
        writeLittleEndianInt(header, 24, sampleRate)
        writeLittleEndianInt(header, 28, byteRate)
        writeLittleEndianShort(header, 32, blockAlign.toShort())
        writeLittleEndianShort(header, 34, bitsPerSample.toShort())
        // data chunk
        header[36] = 'd'.code.toByte()
        header[37] = 'a'.code.toByte()
        header[38] = 't'.code.toByte()
        header[39] = 'a'.code.toByte()
        writeLittleEndianInt(header, 40, dataSize)

        // Returns a new array holding the header followed by the PCM bytes.
        return header + pcmData
    }

    // 小端序读取4字节整数
    fun readLittleEndianInt(data: ByteArray, offset: Int): Int {
        // Each byte is masked with 0xFF to undo sign extension before shifting; the top byte sets
        // the sign, so sizes of 2^31 or more read as negative, which extractPcmFromWav treats as
        // running to the end.
        return (data[offset].toInt() and 0xFF) or
            ((data[offset + 1].toInt() and 0xFF) shl 8) or
                ((data[offset + 2].toInt() and 0xFF) shl 16) or
                ((data[offset + 3].toInt() and 0xFF) shl 24)
    }

    // 小端序读取2字节短整数
    fun readLittleEndianShort(data: ByteArray, offset: Int): Short {
        return ((data[offset].toInt() and 0xFF) or
                ((data[offset + 1].toInt() and 0xFF) shl 8)).toShort()
    }

    private fun writeLittleEndianInt(data: ByteArray, offset: Int, value: Int) {
        data[offset] = (value and 0xFF).toByte()
        data[offset + 1] = ((value shr 8) and 0xFF).toByte()
        data[offset + 2] = ((value shr 16) and 0xFF).toByte()
        data[offset + 3] = ((value shr 24) and 0xFF).toByte()
    }

    private fun writeLittleEndianShort(data: ByteArray, offset: Int, value: Short) {
        data[offset] = (value.toInt() and 0xFF).toByte()
        data[offset + 1] = ((value.toInt() shr 8) and 0xFF).toByte()
    }
}
