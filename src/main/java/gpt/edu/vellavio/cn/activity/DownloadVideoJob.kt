/*
 * Downloads the player's current video and passes whatever the download returns back to the
 * activity.
 */
package gpt.edu.vellavio.cn.activity

import gpt.edu.vellavio.cn.utils.VideoDownloader

class DownloadVideoJob(
    private val activity: VideoPlayerActivity,
) {
    suspend fun run() {
        val downloaded = VideoDownloader.download(activity, activity.videoUrl)
        activity.onDownloadFinished(downloaded)
    }
}
