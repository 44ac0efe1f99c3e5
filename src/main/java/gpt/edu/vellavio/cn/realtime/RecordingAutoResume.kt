/*
 * Waits 300 ms, then restarts recording only if it is not already running and the user has not
 * paused it.
 */
package gpt.edu.vellavio.cn.realtime

import android.util.Log

import kotlinx.coroutines.delay

class RecordingAutoResume(
    private val activity: RealtimeRelayActivity
) {
    suspend fun resumeRecording() {
        delay(300)
        if (!activity.realtimeAudioManager.isRecording() && !activity.userPausedRecording) {
            Log.d("RealtimeRelay", "自动恢复录音")
            activity.realtimeAudioManager.startRecording()
        }
    }
}
