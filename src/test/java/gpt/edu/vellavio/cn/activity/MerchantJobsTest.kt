/*
 * Drives the merchant screens in Robolectric against StandInServer.shared(). A saved wizard draft
 * is resumed and submitted as a new ad task. Seeded tasks and submissions appear in the review
 * list. A tab switch made while the first page is still pending loads the other tab. Each test
 * first calls merchant(), which registers a user on the server and saves its login through
 * SpUtils, so activities built afterwards send that user's token. Each next screen is read from
 * the previous activity's shadow as its next started intent and handed to open, and asynchronous
 * results are waited for with awaitMain.
 */
package gpt.edu.vellavio.cn.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.adapter.SubmitRefItem
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.User
import stubs.server.now
import stubs.server.str
import java.io.File

/** The merchant centre against the stand-in server: the ad-task wizard from the settings, and the reviews. */
@RunWith(RobolectricTestRunner::class)
class MerchantJobsTest {
    /**
     * The same server object is read by every test, so each test uses its own phone number and its
     * own task ids so that its users and rows don't collide in server.state.
     */
    private val server = StandInServer.shared()

    @Test
    fun merchantPublishesADraftedTaskThroughTheWizard() {
        val merchant = merchant("13900013001")
        // The draft is saved before any screen opens, so TaskInfoActivity has it to offer in the
        // dialog confirmed below.
        draft(cover = jpeg("cover.jpg"))
        val settings = buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.merchantCenterBox.performClick()
        val home = open<MerchantActivity>(shadowOf(settings).nextStartedActivity)
        // Waits until the merchant home shows this user's phone before tapping into the task
        // entry.
        awaitMain { home.binding.tvUserName.text.toString().takeIf { it == merchant.phone } }
        home.binding.lytTaskEntry.performClick()
        val manage = open<TaskManageActivity>(shadowOf(home).nextStartedActivity)
        manage.binding.btnTaskPublish.performClick()

        val info = open<TaskInfoActivity>(shadowOf(manage).nextStartedActivity)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick() // continue the draft
        // In the draft the cover has only a local path and coverUrl is null, so continuing it
        // uploads the JPEG. The first asset the server stores for the merchant gives the URL later
        // expected as cover_url.
        val cover = awaitMain { merchant.assets.firstOrNull()?.get("url") }
        // Next is tapped only once the cover upload progress is GONE.
        awaitMain { info.binding.coverUploadProgress.takeIf { it.visibility == View.GONE } }
        info.binding.btnTaskInfoNext.performClick()
        val publish = open<TaskPublishActivity>(shadowOf(info).nextStartedActivity)
        publish.binding.btnTaskNext.performClick()
        val submit = open<TaskSubmitActivity>(shadowOf(publish).nextStartedActivity)
        submit.binding.btnSubmit.performClick()
        // Submitting is asynchronous, so the intent back to the task list is awaited rather than
        // read at once.
        val list = open<TaskManageActivity>(awaitMain { shadowOf(submit).nextStartedActivity })

        // The server's last ad task is the one just submitted. Its fields follow the draft:
        // adTypeIndex 1 becomes SOFT, platform 0 becomes DOUYIN, and the fees ("200", null) become
        // one PRODUCTION item of 200 tokens.
        val task = server.state.adTasks.last()
        assertEquals(listOf("新品奶茶", cover, "DOUYIN", "SOFT"), listOf("title", "cover_url", "publish_platform", "ad_type").map { task.str(it) })
        assertEquals("""[{"type":"PRODUCTION","tokens":200,"per":1}]""", task["reward_items"].toString())
        // The list must have a first row before its total is read.
        awaitMain { list.binding.rvTaskList.findViewHolderForAdapterPosition(0) }
        assertEquals("1", list.binding.tvTaskTotalTasks.text.toString())
    }

    @Test
    fun reviewsListTheCreatorsSubmissionsWithTheirAudit() {
        val merchant = merchant("13900013002")
        // Seeds, without going through the app, a task owned by this merchant and a FIRST_REJECTED
        // submission on it.
        server.state.adTasks += JsonParser.parseString("""{"id":9001,"title":"秋季新品","merchant_id":${merchant.id}}""").asJsonObject
        server.state.submissions += mutableMapOf("id" to 9002, "submission_no" to "S009002", "task_id" to 9001, "creator_no" to "C9",
            "audit_status" to "FIRST_REJECTED", "reward_tokens" to 0, "play_count" to 0, "created_at" to now())
        val manage = buildActivity(TaskManageActivity::class.java).setup().get()
        // The creations count reaching 1 shows the seeded submission was counted before the
        // pending box is tapped.
        awaitMain { manage.binding.tvTaskTotalCreations.text.toString().takeIf { it == "1" } }
        manage.binding.lytTaskPending.performClick()
        val reviews = open<ReviewListActivity>(shadowOf(manage).nextStartedActivity)
        val row = awaitMain { reviews.binding.rvReviews.findViewHolderForAdapterPosition(0) }.itemView
        assertEquals("S009002", row.findViewById<TextView>(R.id.tvReviewNo).text.toString())
        // FIRST_REJECTED is expected to show as the rejected-state string.
        assertEquals(reviews.getString(R.string.ajd_state_rejected_value), row.findViewById<TextView>(R.id.tvReviewStateValue).text.toString())
        row.performClick()
        val detail = shadowOf(reviews).nextStartedActivity
        // The defaults 0 and false would appear here if either extra were missing from the detail
        // intent.
        assertEquals(listOf(9002, true), listOf(detail.getIntExtra("submission_id", 0), detail.getBooleanExtra("merchant", false)))
    }

    /** A merchant of the stand-in server, signed in on the app's side. */
    private fun merchant(phone: String): User {
        // Users are keyed by phone in server.state.users, and the merchant number is "M" plus the
        // phone, e.g. M13900013001.
        val user = User(server.state.nextId(), phone).also { it.merchantNo = "M$phone"; server.state.users[phone] = it }
        // A fresh server token saved as login data makes the screens built afterwards act for this
        // user.
        SpUtils.saveLoginData(LoginModel(accessToken = server.state.newToken(user), phone = phone, id = user.id, merchantNo = user.merchantNo))
        return user
    }

    /** What the wizard saved when the merchant last left it half done: every field, the cover not yet uploaded. */
    private fun draft(cover: String) = with(TaskSubmitActivity.Draft) {
        name = "新品奶茶"; coverPath = cover; coverUrl = null; about = "拍一条奶茶广告"
        adTypeIndex = 1; adTypeText = "软广"; durationSec = 30; durationText = "30 秒"
        payFees = listOf("200", null); payLines = listOf("制作费 / 200"); platforms = setOf(0); platformText = "抖音"
        // The expiry is seven days of milliseconds after the start: 7 × 86,400,000 = 604,800,000
        // ms.
        expireStartAt = System.currentTimeMillis(); expireAt = expireStartAt!! + 7 * 86_400_000L; expireUserPicked = true; expireText = "7 天"
        requirements = listOf("露出品牌", "口播卖点"); requirementScores = listOf("60", "40"); extra = "画面清晰"; extraScore = null
        levels = setOf(1); levelText = "1 级"; refs = listOf(SubmitRefItem(url = server.url + "asset/ref")); taskId = 0
        // Persists the fields just set on TaskSubmitActivity.Draft, so the wizard opened later can
        // offer them.
        save()
    }

    @Test
    fun switchingTabWhileTheFirstPageLoadsLoadsTheNewTab() {
        val merchant = merchant("13900013003")
        // Two tasks for this merchant: one with no end_time, and one whose end_time is in 2000 so
        // it belongs to the ended tab.
        server.state.adTasks += JsonParser.parseString("""{"id":9101,"title":"进行中任务","merchant_id":${merchant.id}}""").asJsonObject
        server.state.adTasks += JsonParser.parseString("""{"id":9102,"title":"已结束任务","merchant_id":${merchant.id},"end_time":"2000-01-01 00:00:00"}""").asJsonObject
        // The server answers nothing while its lock is held: the NORMAL tab's first page is still on its way.
        val manage = synchronized(server) {
            // The ended tab is tapped while the lock is still held, so the switch happens before
            // the NORMAL tab's first request is answered.
            buildActivity(TaskManageActivity::class.java).setup().get().also { it.binding.tvTabEnded.performClick() }
        }
        // After the lock is released, the list must hold only the ended task, one row, and not the
        // NORMAL tab's late page.
        val row = awaitMain { manage.binding.rvTaskList.findViewHolderForAdapterPosition(0) }.itemView
        assertEquals("已结束任务", row.findViewById<TextView>(R.id.tvTaskTitle).text.toString())
        assertEquals(1, manage.binding.rvTaskList.adapter!!.itemCount)
    }
}

/** A small JPEG in the app's cache, as a picker hands it over; gives its path. */
internal fun jpeg(name: String): String = File(RuntimeEnvironment.getApplication().cacheDir, name).also { f ->
    f.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
}.path
