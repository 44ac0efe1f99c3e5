/*
 * Asks the backend which video and episode to open, sending the device model and Android ID, then
 * starts MicroVideoActivity for a result with those two ids. The work runs in the activity's
 * lifecycleScope, so it is cancelled along with the activity. A failed request or bad JSON is
 * caught, and in that case nothing is launched.
 */
package cn.vellavio.ai.microvideo

import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import org.json.JSONObject

import rxhttp.toAwaitString
import rxhttp.wrapper.param.RxHttp

class TikTokRequestCallBack {

    companion object {

        fun requestTiktokApi(activity: AppCompatActivity, startForResult: ActivityResultLauncher<Intent>) {
            activity.lifecycleScope.launch {
                val androidId = Settings.Secure.getString(
                    activity.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
                // runCatching wraps the request, the await and the JSON parsing alike, and only
                // onSuccess is handled, so any failure ends quietly.
                runCatching {
                    val response = RxHttp.get("${Constants.baseUrl}/api/v5/video/check")
                        .addQuery("model", Build.MODEL)
                        .addQuery("android_id", androidId)
                        .toAwaitString()
                        .await()
                    JSONObject(response).run {
                        // getInt throws if either key is missing or not a number, which sends
                        // control to the failure path.
                        getInt("video_id") to getInt("episode_id")
                    }
                }.onSuccess { (videoId, episodeId) ->
                    val intent = Intent(activity, MicroVideoActivity::class.java).apply {
                        putExtra("video_id",       videoId)
                        putExtra("episode_id", episodeId)
                    }
                    // Going through the caller's launcher lets that caller receive
                    // MicroVideoActivity's result.
                    startForResult.launch(intent)
                }
            }
        }
    }

}
