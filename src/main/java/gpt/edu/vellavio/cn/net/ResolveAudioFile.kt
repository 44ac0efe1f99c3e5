/*
 * Turns a path into a readable File: a content URI is copied into a timestamped file under the
 * cache's audio_upload folder, and any other string becomes a plain File without an existence
 * check.
 */
package gpt.edu.vellavio.cn.net

import android.net.Uri
import gpt.edu.vellavio.cn.application.MyApp
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.io.copyTo
import kotlin.io.use
import kotlin.text.startsWith
import kotlin.text.substringAfterLast

suspend fun resolveAudioFile(path: String): File {
    return if (path.startsWith("content://")) {
        val app = MyApp.instance
        val uri = Uri.parse(path)
        // 根据 MIME 类型推断扩展名，失败时默认 mp3
        val ext = runCatching {
            // For a type such as "audio/mpeg" this gives "mpeg", so the copy ends in .mpeg; a null
            // type or a thrown lookup falls back to mp3.
            app.contentResolver.getType(uri)?.substringAfterLast('/')
        }.getOrNull()
            ?: "mp3"
        val cacheDir = File(app.cacheDir, "audio_upload").apply { mkdirs() }
        val out = File(cacheDir, "audio_${System.currentTimeMillis()}.$ext")
        app.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(out).use { output -> input.copyTo(output) }
        } ?: throw FileNotFoundException(path)
        out
    } else {
        File(path)
    }
}
