/*
 * Plays a series of audio files arriving on a channel one after another, while keeping a running
 * "elapsed / total" timer. The caller suspends until the first file arrives, measures its length,
 * starts the play animation and progress updates, then starts a producer coroutine in voiceScope.
 * That producer drains the rest of the channel, appending each file to the shared lists and adding
 * its duration to totalDurationMs. Meanwhile the calling coroutine plays the list in order.
 * Cancellation or any error clears the loading state and resets the button on the main dispatcher.
 */
package gpt.edu.vellavio.vellavio.circle

import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.ImageView
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun ExtractTextWindow.callSmartVoice(audioChannel: Channel<String>, targetBtn: ImageView?) {
    try {
        val localAudioFiles = mutableListOf<String>()
        // If the channel closes before any file is sent, receive throws and the general catch
        // below resets the button.
        val firstFile = audioChannel.receive()
        localAudioFiles.add(firstFile)

        // A targetBtn equal to audioBtn routes files into hintAudioFiles. Any other button,
        // including null, routes them into contentAudioFiles. Clearing the list here means it
        // holds only this session's files.
        if (targetBtn == audioBtn) {
            hintAudioFiles.clear()
            hintAudioFiles.add(firstFile)
        } else {
            contentAudioFiles.clear()
            contentAudioFiles.add(firstFile)
        }

        // 获取第一个语音的时长
        var retriever: MediaPlayer? = null
        // If preparing fails, the duration stays 0 and playback still goes on, so the total shown
        // is short by that file.
        var firstDuration = 0
        try {
            retriever = MediaPlayer()
            retriever.setDataSource(firstFile)
            retriever.prepare()
            firstDuration = retriever.duration
            retriever.release()
        } catch (e: Exception) {
            Log.e("ExtractTextWindow", "get first duration error", e)
            try {
                retriever?.release()
            } catch (ignore: Exception) {
            }
        }
        totalDurationMs = firstDuration
        // The timer shows elapsedBeforeMs (durations of finished chunks) plus the player's current
        // position, over totalDurationMs.
        elapsedBeforeMs = 0

        isVoiceLoading = false
        activeVoiceBtn?.clearAnimation()

        // 立即自动展示 fade 遮罩（如滚动区可滚动时）
        showFadeViewsIfScrollable()

        startPlayAnim()
        startProgressUpdate()

        // 启动后台协程，消费 channel 并累积 totalDurationMs
        val produceJob = voiceScope.launch {
            // This loop ends only when the channel is closed, and until then produceJob stays
            // active and holds the playback loop open.
            for (file in audioChannel) {
                localAudioFiles.add(file)

                if (targetBtn == audioBtn) {
                    hintAudioFiles.add(file)
                } else {
                    contentAudioFiles.add(file)
                }

                // 小段时长统计
                var dr: MediaPlayer? = null
                try {
                    dr = MediaPlayer()
                    dr.setDataSource(file)
                    dr.prepare()
                    val duration = dr.duration
                    // The total keeps growing during playback, so the right side of the timer
                    // rises as files arrive.
                    totalDurationMs += duration
                    dr.release()
                } catch (e: Exception) {
                    Log.e("ExtractTextWindow", "get duration error", e)
                    try {
                        dr?.release()
                    } catch (ignore: Exception) {
                    }
                }
            }
            // Reached only after the channel closes, once every file's duration has been counted.
            autoScrollEnabled = true // 直接开启自动滚动
            activeTimerView?.visibility = View.VISIBLE // 立即显示定时器
            activeTimerView?.let {
                it.text =
                    formatTime(elapsedBeforeMs + (mediaPlayer?.currentPosition ?: 0)) + " / " + formatTime(
                        totalDurationMs
                    )
            }
            if (targetBtn == audioBtnTwo) {
                windowView?.findViewById<View?>(R.id.extractTextCopyBtn)?.visibility = View.VISIBLE
            }
        }

        // UI 端顺序播放 localAudioFiles，若需等待后续文件则等待 produceJob 完成
        var idx = 0
        // For example, with two files listed and the producer still running, idx goes 0→1→2, then
        // the loop waits in 50 ms steps until a third file is added or the channel closes.
        while (idx < localAudioFiles.size || produceJob.isActive) {
            if (idx < localAudioFiles.size) {
                val file = localAudioFiles[idx++]
                // The returned duration moves elapsedBeforeMs forward, so the timer continues from
                // where the previous chunk ended.
                val duration = playAudioChunkAndWait(file)
                elapsedBeforeMs += duration
            } else {
                delay(50)
            }
        }

        // The loop only exits once produceJob is inactive, so this cancel has nothing left to
        // stop.
        produceJob.cancel()
        stopPlayAnim()
        stopProgressUpdate()
        targetBtn?.setImageResource(R.drawable.audio)

        //播放结束，滑到顶部，隐藏timer
        activeScrollView?.scrollTo(0, 0)
        activeTimerView?.visibility = View.GONE
        activeTopFadeView?.visibility = View.INVISIBLE
        activeBottomFadeView?.visibility = View.INVISIBLE
    } catch (e: CancellationException) {
        // UI state is reset on Dispatchers.Main.
        withContext(Dispatchers.Main) {
            isVoiceLoading = false
            resetAudioBtn()
        }
    } catch (e: Exception) {
        Log.e("ExtractTextWindow", "callSmartVoice play error", e)
        withContext(Dispatchers.Main) {
            isVoiceLoading = false
            resetAudioBtn()
        }
    }
}
