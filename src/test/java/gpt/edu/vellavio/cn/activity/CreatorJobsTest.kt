package gpt.edu.vellavio.cn.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonParser
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.adapter.CcRowAdapter
import gpt.edu.vellavio.cn.dialog.AdLibrarySelectDialog
import gpt.edu.vellavio.cn.dialog.AdSubmitResultDialog
import gpt.edu.vellavio.cn.dialog.AdVideoConfirmDialog
import gpt.edu.vellavio.cn.dialog.AdWorkSelectDialog
import gpt.edu.vellavio.cn.dialog.CreatorsAllianceDialog
import gpt.edu.vellavio.cn.utils.SpUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.User
import stubs.server.now

/** The creator programme against the stand-in server: joining from the settings, then the task hall, claiming and submitting. */
@RunWith(RobolectricTestRunner::class)
class CreatorJobsTest {
    /**
     * Merchants and creators get fresh ids and phone numbers, so tests do not share users.
     */
    private val server = StandInServer.shared()

    @Test
    fun creatorJoinsClaimsATaskIsPaidAndSeesItInTheJoinedList() {
        // A 30-second limit leaves room for the 10-second video made below.
        val taskId = publishTask(durationLimit = 30)
        val creator = signIn(server, "13900012001").also { madeVideo(it, seconds = 10) }
        val settings = buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.creatorsCenterBox.performClick()
        // Confirming in the alliance dialog joins the programme and then starts the creator
        // centre.
        awaitMain { shown<CreatorsAllianceDialog>() }.binding.btnConfirm.performClick()
        val center = open<CreatorCenterActivity>(awaitMain { shadowOf(settings).nextStartedActivity })
        // Waits until the stored creator flag turns true before using the task hall.
        awaitMain { SpUtils.isCreator().takeIf { it } }
        val row = awaitMain { center.binding.rvCcTasks.findViewHolderForAdapterPosition(0) }
        row.itemView.performClick()
        val detail = open<AdDetailActivity>(shadowOf(center).nextStartedActivity)
        // The detail screen has loaded once it shows the title publishTask posted.
        awaitMain { detail.binding.tvAdName.text.toString().takeIf { it == "夏日饮品" } }

        detail.binding.btnAdSubmit.performClick()
        pickLibraryVideoAndSubmit()
        val result = awaitMain { shown<AdSubmitResultDialog>()?.takeIf { it.binding.lytAuditPassed.visibility == View.VISIBLE } }
        assertEquals("100", result.binding.tvAuditScore.text.toString())
        assertTrue(taskId in creator.claimed)
        assertEquals("FIRST_PASSED", server.state.submissions.last()["audit_status"])
        // Passing pays the 300-token PRODUCTION reward from publishTask's body.
        assertEquals(300L, creator.creatorTokens)

        center.binding.btnCcAdManage.performClick()
        val joined = open<AdJoinedListActivity>(shadowOf(center).nextStartedActivity)
        // The joined list shows the single claimed task.
        awaitMain { joined.binding.rvAjlList.adapter!!.itemCount.takeIf { it == 1 } }
    }

    @Test
    fun tooLongAVideoIsRejectedWithItsReason() {
        val taskId = publishTask(durationLimit = 5)
        // Joining and claiming are written into the user directly, so the detail screen can be
        // opened by task_id alone.
        signIn(server, "13900012002").also { it.creatorNo = "C2"; it.claimed += taskId; madeVideo(it, seconds = 12) }
        val detail = buildActivity(AdDetailActivity::class.java, Intent().putExtra("task_id", taskId)).setup().get()
        awaitMain { detail.binding.tvAdName.text.toString().takeIf { it == "夏日饮品" } }
        detail.binding.btnAdSubmit.performClick()
        pickLibraryVideoAndSubmit()
        val result = awaitMain { shown<AdSubmitResultDialog>()?.takeIf { it.binding.lytAuditRejected.visibility == View.VISIBLE } }
        val reason = (result.binding.llAuditRejectReasons.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        // The 12-second video exceeds the 5-second limit, and the reason quotes both numbers.
        assertEquals("视频时长 12 秒，超过任务要求的 5 秒", reason.text.toString())
    }

    @Test
    fun materialTabsListOnlyTheirMediaType() {
        val (image, video) = server.url + "media/mat.png" to server.url + "media/mat.mp4"
        publishTask(durationLimit = 30, attachments = """[{"url":"$image","type":"IMAGE"},{"url":"$video","type":"VIDEO"}]""")
        signIn(server, "13900012003")
        val center = buildActivity(CreatorCenterActivity::class.java).setup().get()
        val rows = center.binding.rvCcMaterials.adapter as CcRowAdapter
        // Waits until the image attachment appears among the material rows.
        awaitMain { rows.data.takeIf { list -> list.any { it.thumbUrl == image } } }
        center.binding.tabCcMatVideo.performClick()
        // The filter keeps only this task's two URLs, so rows from other tasks do not affect the
        // check; after the video tab is chosen, only the video remains.
        assertEquals(listOf(video), rows.data.map { it.thumbUrl }.filter { it == image || it == video })
    }

    /** 「投稿」: from the library, the first of the creator's videos, then submit it. */
    private fun pickLibraryVideoAndSubmit() {
        // The library is chosen in the work dialog; its first video is picked and confirmed, and
        // then the confirm dialog submits it.
        awaitMain { shown<AdWorkSelectDialog>() }.binding.lytFromLibrary.performClick()
        val library = awaitMain { shown<AdLibrarySelectDialog>() }
        awaitMain { library.binding.rvAdLibrary.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        library.binding.btnLibraryConfirm.performClick()
        awaitMain { shown<AdVideoConfirmDialog>() }.binding.btnVideoConfirmSubmit.performClick()
    }

    /** A merchant's running task as the publish wizard saves it (client/task/save); gives its id. */
    private fun publishTask(durationLimit: Int, attachments: String = "[]"): Int {
        // The merchant gets a unique phone made from the prefix and a fresh id, and is registered
        // under that phone.
        val merchant = User(server.state.nextId(), "1380001${server.state.nextId()}").also { it.merchantNo = "M1"; server.state.users[it.phone] = it }
        // The task starts now and ends far ahead, so it counts as running; durationLimit and
        // attachments are spliced into the JSON.
        val body = """{"title":"夏日饮品","description":"拍一条饮品广告","ad_type":"SOFT","level":1,"duration_limit":$durationLimit,
            "reward_items":[{"type":"PRODUCTION","tokens":300,"per":1}],"requirements":[{"content":"露出品牌","score":60}],
            "attachments":$attachments,"start_time":"${now()}","end_time":"2999-01-01 00:00:00"}"""
        // Posts as the merchant with a jwt token header, bypassing the app, and reads the reply
        // body.
        val answer = OkHttpClient().newCall(Request.Builder().url(server.url + "client/task/save")
            .header("token", "jwt " + server.state.newToken(merchant)).post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().body!!.string()
        // The reply's id field is the new task's id.
        return JsonParser.parseString(answer).asJsonObject["id"].asInt
    }

    /** A finished generated video of [seconds] in the user's creations (what v1/video_gen/generate leaves). */
    private fun madeVideo(user: User, seconds: Int) {
        // consumed_token is seconds × 10 (10 seconds gives 100), and the request's duration gives
        // the length, which the rejection reason quotes as 12.
        user.tasks += mutableMapOf("task_id" to "v${user.id}", "type" to "video", "task_type" to "generate", "task_status" to "SUCCEEDED",
            "urls" to listOf(server.url + "media/v${user.id}.mp4"), "submit_time" to now(), "consumed_token" to seconds * 10,
            "task_metadata" to mapOf("request" to JsonParser.parseString("""{"duration":$seconds}""")))
    }
}

/** Builds the activity of a started [intent] (the screen the app opened). */
internal inline fun <reified T : android.app.Activity> open(intent: Intent): T {
    // Fails with both class names if the app started a different screen than expected.
    assertEquals(T::class.java.name, intent.component!!.className)
    return buildActivity(T::class.java, intent).setup().get()
}

/** The newest showing popup (XPopup stand-in) that is a [T]. */
internal inline fun <reified T> shown(): T? = ShadowDialog.getShownDialogs().filter { it.isShowing }
    .mapNotNull { it.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? T }.lastOrNull()
