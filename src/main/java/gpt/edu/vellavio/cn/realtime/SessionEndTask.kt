/*
 * Ends the player session if the player was started, then on the UI thread clears currentResponse
 * and hides its view.
 */
package gpt.edu.vellavio.cn.realtime

import android.util.Log
import android.view.View

class SessionEndTask(
    private val activity: RealtimeRelayActivity
) {
    suspend fun end() {
        if (activity.playerStarted) {
            try {
                activity.audioPlayer.endSession()
            } catch (e: Exception) {
                Log.e("RealtimeRelay", "endSession 异常", e)
            }
        }
        activity.safeRunOnUiThread {
            activity.currentResponse.clear()
            activity.binding.tvResponse.visibility = View.GONE
        }
    }
}
