// Waits in src/test/pending until VideoInputPanelView, VideoInputDialog(Helper), VideoPlayerActivity and
// VideoGenerationTutorial join the build (they wait for MainActivity, ChatOssUtils, AliyunAuthHelper, MediaSourcePopup);
// then it moves to src/test/java. Passes against local stand-ins for MainActivity and the pickers and login those call.
package gpt.edu.vellavio.cn.activity

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.VideoInputDialog
import gpt.edu.vellavio.cn.dialog.VideoInputDialogHelper
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.User

/** Job 6: the video input panel submits to the stand-in server, the task is polled to a result that plays and is edited; images; tutorials. */
@RunWith(RobolectricTestRunner::class)
class VideoGenJobsTest {

    private val server = StandInServer.shared()

    @Before
    fun signIn() {
        val user = User(server.state.nextId(), "1390000${server.state.nextId()}").also { server.state.users[it.phone] = it }
        SpUtils.putString(SpUtils.KEY_ACCESS_TOKEN, server.state.newToken(user))
    }

    private fun <T> waitFor(what: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    /** The task's status as the chat card polls it, until the server's clock finishes it. */
    private fun finished(taskId: String, model: String) = waitFor {
        (runBlocking { ApiUtils.getVideoTaskStatusSafe(taskId, model) } as NetworkResult.Success).data.data!!
            .takeIf { it.task_status == "SUCCEEDED" }
    }

    /** Opens the panel on a host screen, sets parameters and prompt, sends; returns the chat page's intent. */
    private fun submit(isVideo: Boolean, prompt: String): Intent {
        val host = Robolectric.buildActivity(VideoGenerationTutorial::class.java).setup().get()
        val dialog = VideoInputDialog(host)
        VideoInputDialogHelper.present(host, dialog)
        waitFor { dialog.videoInputView.takeIf { it.isAttachedToWindow } }
        dialog.videoInputView.applyTaskParams(TaskRequest(null, null, null, null, null, null, "720P", "9:16", 10, null, null, null, null), isVideo)
        dialog.videoInputView.setPromptWithMentions(prompt)
        dialog.videoInputView.getAiSend().performClick()
        return waitFor { shadowOf(host).nextStartedActivity }
    }

    @Test
    fun videoFromPanelToPlayedAndEditedResult() {
        val chat = submit(true, "海边日落，海浪拍岸")
        val taskId = chat.getStringExtra("new_session_task_id")!!
        assertEquals(true, chat.getBooleanExtra("new_session_is_video", false))
        val done = finished(taskId, chat.getStringExtra("new_session_model")!!)
        assertEquals(100, done.consumed_token) // 10 s at 10 credits a second
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, Intent()
            .putExtra("videoUrl", done.video_url).putExtra("taskId", taskId).putExtra("thread_id", "t1")).setup().get()
        waitFor { player.binding.ivPlayOverlay.takeIf { it.visibility == View.GONE } }

        player.binding.eraseSubtitlesBox.performClick()
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.btnConfirm)!!.performClick()
        val edit = waitFor { shadowOf(player).nextStartedActivity }
        assertEquals("subtitle_erase", edit.getStringExtra("video_edit_task_type"))
        assertEquals(taskId, edit.getStringExtra("video_edit_source_task_id"))
    }

    @Test
    fun pronunciationRepairSendsTheWrongText() {
        val chat = submit(true, "山间晨雾")
        val taskId = chat.getStringExtra("new_session_task_id")!!
        val player = Robolectric.buildActivity(VideoPlayerActivity::class.java, Intent()
            .putExtra("videoUrl", finished(taskId, "m").video_url).putExtra("taskId", taskId)).setup().get()
        player.binding.tuningBox.performClick()
        val confirm = ShadowDialog.getLatestDialog() as Dialog
        confirm.findViewById<EditText>(R.id.tvWarningEdit)!!.setText("晨雾")
        confirm.findViewById<View>(R.id.btnConfirm)!!.performClick()
        val edit = waitFor { shadowOf(player).nextStartedActivity }
        assertEquals("pronunciation_repair", edit.getStringExtra("video_edit_task_type"))
        assertEquals("晨雾", edit.getStringExtra("video_edit_wrong_text"))
    }

    @Test
    fun imageTabGeneratesAnImageSet() {
        val chat = submit(false, "一只橘猫坐在窗台")
        assertEquals(false, chat.getBooleanExtra("new_session_is_video", true))
        val taskId = chat.getStringExtra("new_session_task_id")!!
        val done = waitFor {
            (runBlocking { ApiUtils.getImageTaskStatusSafe(taskId) } as NetworkResult.Success).data.data!!
                .takeIf { it.task_status == "SUCCEEDED" }
        }
        assertEquals(4, done.image_urls!!.size)
    }

    @Test
    fun tutorialListOpensThePlayer() {
        val screen = Robolectric.buildActivity(VideoGenerationTutorial::class.java).setup().get()
        val list = screen.binding.rvTutorial
        waitFor { list.adapter!!.itemCount.takeIf { it > 0 } }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val play = shadowOf(screen).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, play.component!!.className)
        assertTrue(play.getStringExtra("videoUrl")!!.endsWith("tutorial_1.mp4"))
    }
}
