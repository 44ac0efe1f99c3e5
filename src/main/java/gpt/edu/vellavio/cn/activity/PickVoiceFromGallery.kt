/*
 * Turns picked gallery videos and audio files into voice reference items. Each video's audio is
 * extracted to a new WAV file, while audio files are used as they are. The combined list is then
 * filtered by spec and size before it reaches the callback. A failed extraction shows a toast and
 * skips that video, and the loading dialog covers only the extraction loop.
 */
package gpt.edu.vellavio.cn.activity

import androidx.appcompat.app.AppCompatActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.RefMediaType
import gpt.edu.vellavio.cn.adapter.VideoRefImageAdapter
import gpt.edu.vellavio.cn.adapter.VideoRefImageItem
import gpt.edu.vellavio.cn.dialog.LoadingDialog
import gpt.edu.vellavio.cn.model.GalleryPickedMedia
import gpt.edu.vellavio.cn.utils.ToastUtils
import gpt.edu.vellavio.cn.utils.VideoAudioExtractor

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal suspend fun AppCompatActivity.pickVoiceFromGallery(
    videos: List<GalleryPickedMedia>,
    audios: List<GalleryPickedMedia>,
    existingVoiceDurationMs: Long,
    onPicked: (List<VideoRefImageItem>) -> Unit
) {
    val items = ArrayList<VideoRefImageItem>()

    if (videos.isNotEmpty()) {
        LoadingDialog.show(this)
        try {
        videos.forEach { media ->
            // Replace characters that are not allowed in file names
            val baseName = media.fileName.substringBeforeLast(".")
                .replace(Regex("""[/\\:*?"<>|]"""), "_")
                .take(40)
            // The millisecond timestamp makes names differ unless two are built in the same
            // millisecond.
            val suggested = baseName +
                    "_" + SimpleDateFormat("yyMMdd-HHmmssSSS", Locale.getDefault()).format(Date()) +
                    ".wav"
            when (val result = VideoAudioExtractor.extract(this, media.path, suggested)) {
                is VideoAudioExtractor.ExtractResult.Success ->
                    items.add(VideoRefImageItem(result.savedPath, RefMediaType.VOICE))
                VideoAudioExtractor.ExtractResult.NoAudioTrack ->
                    ToastUtils.show(this, getString(R.string.toast_video_no_audio))
                is VideoAudioExtractor.ExtractResult.UnsupportedFormat ->
                    ToastUtils.show(this, getString(R.string.toast_video_audio_unsupported))
                VideoAudioExtractor.ExtractResult.Error ->
                    ToastUtils.show(this, getString(R.string.toast_extract_failed))
            }
        }
        } finally {
            LoadingDialog.dismiss()
        }
    }

    audios.forEach { audio ->
        items.add(VideoRefImageItem(audio.path, RefMediaType.VOICE))
    }

    if (items.isEmpty()) return

    // Spec filtering receives the duration of voice already held. Size filtering then runs on
    // whatever remains, and the callback fires only if something passes both.
    val specFiltered = VideoRefImageAdapter.filterBySpec(this, items, existingVoiceDurationMs = existingVoiceDurationMs)
    val sizeFiltered = VideoRefImageAdapter.filterBySize(this, specFiltered)
    if (sizeFiltered.isNotEmpty()) {
        onPicked(sizeFiltered)
    }
}
