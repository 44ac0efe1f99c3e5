package gpt.edu.vellavio.cn.utils

import android.content.Context
import android.os.Environment
import android.provider.MediaStore

/** Saves a remote audio file into Music/Vellavio, or with asVideo as an mp4 into Movies/Vellavio. */
object AudioDownloader {
    /** The shown path of the saved file, or null when the download or the save fails. */
    suspend fun download(context: Context, url: String, asVideo: Boolean = false): String? =
        if (asVideo) saveUrlToMediaStore(context, url, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, "mp4")
        else saveUrlToMediaStore(context, url, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MUSIC, "mp3")
}
