package gpt.edu.vellavio.cn.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

/** Saves a remote image into the gallery (Pictures/Vellavio). */
object ImageDownloader {
    /** false when the download or the save fails. */
    suspend fun download(context: Context, url: String): Boolean =
        saveUrlToMediaStore(context, url, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, "jpg") != null
}

/**
 * Downloads url into a new MediaStore entry of collection, under dir/Vellavio from Android 10 on.
 * Returns the shown path of the saved file, or null on any failure.
 */
internal suspend fun saveUrlToMediaStore(context: Context, url: String, collection: Uri, dir: String, ext: String): String? =
    withContext(Dispatchers.IO) {
        runCatching {
            val name = "vellavio_${System.currentTimeMillis()}.$ext"
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) put(MediaStore.MediaColumns.RELATIVE_PATH, "$dir/Vellavio")
            }
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                check(response.isSuccessful) { "HTTP ${response.code}" }
                val uri = context.contentResolver.insert(collection, values)!!
                try {
                    context.contentResolver.openOutputStream(uri)!!.use { out -> response.body!!.byteStream().copyTo(out) }
                } catch (e: Throwable) {
                    runCatching { context.contentResolver.delete(uri, null, null) }
                    throw e
                }
            }
            "${Environment.getExternalStoragePublicDirectory(dir)}/Vellavio/$name"
        }.getOrNull()
    }
