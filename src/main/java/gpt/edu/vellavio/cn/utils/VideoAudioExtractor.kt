package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Environment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.File
import java.io.RandomAccessFile

/**
 * Decodes the audio track of a video, or an audio file, into a 16-bit PCM WAV file in the app's
 * Music folder (getExternalFilesDir).
 */
object VideoAudioExtractor {

    sealed class ExtractResult {
        data class Success(val savedPath: String, val savedUri: Uri) : ExtractResult()
        object NoAudioTrack : ExtractResult()
        object UnsupportedFormat : ExtractResult()
        object Error : ExtractResult()
    }

    sealed class TranscodeResult {
        data class Success(val savedPath: String) : TranscodeResult()
        data class AlreadyWav(val path: String) : TranscodeResult()
        object Error : TranscodeResult()
    }

    /** An empty fileName gets a time-stamped one. */
    suspend fun extract(context: Context, videoPath: String, fileName: String): ExtractResult =
        decodeToWav(context, videoPath, fileName)

    /** A .wav file is used as it is; anything else is decoded like extract. */
    suspend fun transcodeToWav(context: Context, audioPath: String): TranscodeResult {
        if (audioPath.endsWith(".wav", ignoreCase = true)) return TranscodeResult.AlreadyWav(audioPath)
        val result = decodeToWav(context, audioPath, "")
        return if (result is ExtractResult.Success) TranscodeResult.Success(result.savedPath) else TranscodeResult.Error
    }

    private suspend fun decodeToWav(context: Context, path: String, fileName: String): ExtractResult =
        withContext(Dispatchers.IO) {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(path)
                val track = (0 until extractor.trackCount).firstOrNull {
                    extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
                } ?: return@withContext ExtractResult.NoAudioTrack
                extractor.selectTrack(track)
                val format = extractor.getTrackFormat(track)
                val codec = try {
                    MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
                        .apply { try { configure(format, null, null, 0) } catch (e: Exception) { release(); throw e } }
                } catch (e: Exception) {
                    return@withContext ExtractResult.UnsupportedFormat
                }
                val dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC) ?: context.filesDir
                val out = File(dir, fileName.ifEmpty { "audio_${System.currentTimeMillis()}.wav" })
                try {
                var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                RandomAccessFile(out, "rw").use { raf ->
                    raf.setLength(0)
                    raf.write(ByteArray(44)) // header, written once the data size is known
                    codec.start()
                    val info = MediaCodec.BufferInfo()
                    var inputDone = false
                    while (true) {
                        if (!inputDone) {
                            val i = codec.dequeueInputBuffer(10_000)
                            if (i >= 0) {
                                val n = extractor.readSampleData(codec.getInputBuffer(i)!!, 0)
                                if (n < 0) {
                                    codec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                    inputDone = true
                                } else {
                                    codec.queueInputBuffer(i, 0, n, extractor.sampleTime, 0)
                                    extractor.advance()
                                }
                            }
                        }
                        val o = codec.dequeueOutputBuffer(info, 10_000)
                        if (o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            sampleRate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                            channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                        } else if (o >= 0) {
                            val bytes = ByteArray(info.size)
                            codec.getOutputBuffer(o)!!.apply { position(info.offset) }.get(bytes)
                            raf.write(bytes)
                            codec.releaseOutputBuffer(o, false)
                            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                        }
                    }
                    codec.stop()
                    raf.seek(0)
                    raf.write(wavHeader((raf.length() - 44).toInt(), sampleRate, channels))
                }
                } finally {
                    codec.release()
                }
                ExtractResult.Success(out.absolutePath, Uri.fromFile(out))
            } catch (e: Exception) {
                ExtractResult.Error
            } finally {
                extractor.release()
            }
        }

    /** The 44-byte RIFF header of 16-bit PCM data of dataSize bytes. */
    private fun wavHeader(dataSize: Int, sampleRate: Int, channels: Int): ByteArray {
        val byteRate = sampleRate * channels * 2
        return java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataSize); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(channels.toShort())
            putInt(sampleRate); putInt(byteRate); putShort((channels * 2).toShort()); putShort(16)
            put("data".toByteArray()); putInt(dataSize)
        }.array()
    }
}
