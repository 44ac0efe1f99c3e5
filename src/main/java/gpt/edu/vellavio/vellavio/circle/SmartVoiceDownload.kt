/*
 * Turns each text chunk, in order, into speech by a blocking POST, decodes the base64 audio in the
 * response into a temporary mp3 in the cache directory, and streams each file path to a consumer
 * through audioChannel. Each path is also added to the shared cachedFiles list. Every exit closes
 * the channel so the receiver stops. Failure and cancel paths also delete the listed files and
 * report on the main thread.
 */
package gpt.edu.vellavio.vellavio.circle

import android.util.Base64
import android.util.Log
import gpt.edu.vellavio.vellavio.network.CircleApiClient
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import gpt.edu.vellavio.cn.net.ServerOverride

internal suspend fun CoroutineScope.downloadSmartVoice(
    chunks: List<String>,
    window: ExtractTextWindow,
    audioChannel: Channel<String>,
    cachedFiles: MutableList<String>,
) {
    try {
        for (chunk in chunks) {
            // Checked before each request so a cancelled job makes no further call; the thrown
            // exception reaches the cleanup handler below.
            ensureActive()

            val json = window.gson.toJson(mapOf("text" to chunk))
            val request = Request.Builder()
                .url(ServerOverride.at("https://api.voice-service.example/v1/voice/smart_voice"))
                .addHeader("Authorization", "Bearer ${CircleApiClient.getToken()}")
                .addHeader("Client-App", "demo-ai")
                .addHeader(
                    "Client-Device",
                    "android",
                )
                .addHeader("Client-Version-Code", "100")
                .post(json.toRequestBody("application/json; charset=utf-8".toMediaType()))
                .build()

            // execute() blocks the current thread, so a cancel is not noticed until the call
            // returns.
            val resp = window.voiceClient.newCall(request).execute()
            if (!resp.isSuccessful) {
                Log.e(
                    "ExtractTextWindow",
                    "smart_voice failed: ${resp.code}",
                )
                resp.close()
                audioChannel.close()
                cachedFiles.forEach { File(it).delete() }
                withContext(Dispatchers.Main) {
                    reportSmartVoiceFailure(window)
                }
                return
            }

            // Rechecked after the blocking call so a cancel during it stops before the body is
            // read.
            ensureActive()

            // A null body ends the whole download, so the later chunks are never requested.
            val bodyStr = resp.body?.string() ?: run {
                audioChannel.close()
                cachedFiles.forEach { File(it).delete() }
                withContext(Dispatchers.Main) {
                    reportEmptyVoiceBody(window)
                }
                return
            }

            val gson = window.gson
            val result = gson.fromJson(bodyStr,ExtractTextWindow.SmartVoiceResponse::class.java)
            println("===========result=${result}")
            val base64Audio = result.data
            if (base64Audio == null) {
                audioChannel.close()
                cachedFiles.forEach { File(it).delete() }
                withContext(Dispatchers.Main) {
                    reportMissingAudio(window)
                }
                return
            }

            val audioBytes = Base64.decode(base64Audio, 0)
            val tempFile =
                File.createTempFile("smart_voice_", ".mp3", window.context.cacheDir)
            // Recorded before the write and the suspending send, so a failure or cancel still
            // deletes this file.
            cachedFiles.add(tempFile.absolutePath)
            FileOutputStream(tempFile).use { it.write(audioBytes) }

            // send suspends until the channel accepts the path, so the consumer can hold back
            // further downloads.
            audioChannel.send(tempFile.absolutePath)
        }

        // On a normal finish the channel is closed but the cached files are kept.
        audioChannel.close()
    } catch (e: CancellationException) {
        // A cancel takes the same cleanup path as a failure: close, delete, report.
        audioChannel.close()
        cachedFiles.forEach { File(it).delete() }
        withContext(Dispatchers.Main) {
            reportDownloadCancelled(window)
        }
    } catch (e: Exception) {
        Log.e("ExtractTextWindow", "callSmartVoice download error", e)
        audioChannel.close()
        cachedFiles.forEach { File(it).delete() }
        withContext(Dispatchers.Main) {
            reportDownloadError(window)
        }
    }
}
