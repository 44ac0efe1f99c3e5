package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.os.Environment
import android.provider.MediaStore

/** Saves a remote video into the gallery (Movies/Vellavio). */
object VideoDownloader {
    /** false when the download or the save fails. */
    suspend fun download(context: Context, url: String): Boolean =
        saveUrlToMediaStore(context, url, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, "mp4") != null
}
