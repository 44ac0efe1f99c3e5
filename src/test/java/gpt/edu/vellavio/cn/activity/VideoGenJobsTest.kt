/*
 * Walks the home screen's chat in Robolectric against StandInServer.shared(). The video tag's
 * panel sends a prompt, and the chat card is polled until a video or an image set arrives. The
 * player starts subtitle-erase, pronunciation-repair and retry tasks. A picked photo is read,
 * translated or sent as a video reference, and the tutorial list opens the player. Before each
 * test, signIn registers a new user and saves only its token. waitFor advances the main looper's
 * clock so the app's polling delays pass. started drains started intents until one for the wanted
 * class appears, and row forces a layout so that a position has a view.
 */
package gpt.edu.vellavio.cn.activity

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.widget.VideoInputPanelView
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import stubs.server.User

/**
 * From the home screen: the video tag's panel makes a video or an image set that the chat
 * card polls to its result (without credits: the purchase; the prompt optimiser); the player erases subtitles,
 * repairs pronunciation, retries; a picked image is read (streamed reply), its text translated, or sent as a
 * video's reference; the tutorials.
 */
@RunWith(RobolectricTestRunner::class)
class VideoGenJobsTest {
    private val server = StandInServer.shared()
    private lateinit var user: User

    @Before
    fun signIn() {
        // The phone is 1390000 plus a second server id, so it is new in users.
        user = User(server.state.nextId(), "1390000${server.state.nextId()}").also { server.state.users[it.phone] = it }
        // Only the access token is saved, under KEY_ACCESS_TOKEN.
        SpUtils.putString(SpUtils.KEY_ACCESS_TOKEN, server.state.newToken(user))
    }

    /** Waits for [what], letting half a second of the app's clock (polling delays) pass each round. */
    private fun <T> waitFor(what: () -> T?): T {
        // 400 rounds of 500 ms of looper time allow up to 200 s of the app's clock and about 10 s
        // of real sleep before it fails.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            what()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun started(from: Activity, cls: Class<*>): Intent = waitFor {
        // Intents for other classes are taken off and dropped while searching. The sequence ends
        // at the first null, so waitFor retries until the wanted one is started.
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
    }

    private fun RecyclerView.row(position: Int): View {
        // Scrolls, measures and lays the list out at 1080×20000, so the position gets a bound view
        // holder without a window; the !! fails if it still has none.
        scrollToPosition(position); measure(0, 0); layout(0, 0, 1080, 20000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The chat messages held by the main activity's message adapter.
     */
    private val ActivityController<MainActivity>.messages get() = get().viewModel.aiMessageAdapter.data

    /** Taps the home screen's video tag: its panel. */
    private fun panel(home: ActivityController<MainActivity>): VideoInputPanelView {
        home.get().binding.rvTags.row(2).performClick()
        return waitFor { ShadowDialog.getLatestDialog()?.findViewById(R.id.videoInputView) }
    }

    /** Fills the video tag's panel (its image tab or not) and sends. */
    private fun send(home: ActivityController<MainActivity>, prompt: String, image: Boolean = false): VideoInputPanelView {
        val panel = panel(home)
        // The image tab is switched to before the prompt is typed.
        if (image) panel.findViewById<View>(R.id.tvImageTab)!!.performClick()
        panel.findViewById<EditText>(R.id.etPrompt)!!.setText(prompt)
        panel.getAiSend().performClick()
        return panel
    }

    /** [send], then the chat page takes the task: its card once [done]. */
    private fun generate(home: ActivityController<MainActivity>, prompt: String, image: Boolean = false, done: (MessageItem) -> Boolean): MessageItem {
        send(home, prompt, image)
        // The send starts MainActivity again; that intent is delivered to the same controller as a
        // new intent, which hands the task to the chat page.
        home.newIntent(started(home.get(), MainActivity::class.java))
        // done decides when the last message counts as finished, e.g. once its videoUrl is set.
        return waitFor { home.messages.lastOrNull()?.takeIf(done) }
    }

    private fun home() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun player(home: ActivityController<MainActivity>): VideoPlayerActivity {
        // The play overlay on the last chat row opens the player.
        home.get().binding.rvChatMessages.row(home.messages.lastIndex).findViewById<View>(R.id.lytPlayOverlay)!!.performClick()
        return Robolectric.buildActivity(VideoPlayerActivity::class.java, started(home.get(), VideoPlayerActivity::class.java)).setup().get()
    }

    /**
     * Waits for a showing dialog. text, when given, is typed into its edit field before
     * confirming.
     */
    private fun confirm(text: String? = null) = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.run {
        text?.let { findViewById<EditText>(R.id.tvWarningEdit)!!.setText(it) }
        findViewById<View>(R.id.btnConfirm)!!.performClick()
    }

    @Test
    fun videoFromHomeTagPlayedThenSubtitlesErased() {
        val home = home()
        val card = generate(home, "海边日落，海浪拍岸") { it.videoUrl != null }
        // The expected URL is the server URL, media/, the task id and .mp4.
        assertEquals("${server.url}media/${card.taskId}.mp4", card.videoUrl)
        assertTrue(home.messages.any { it.messageType == MessageItem.MessageType.USER && it.content == "海边日落，海浪拍岸" })

        val player = player(home)
        player.binding.eraseSubtitlesBox.performClick()
        confirm()
        home.newIntent(started(player, MainActivity::class.java))
        // The erase result arrives as a new last message of type subtitle_erase that has its own
        // videoUrl.
        val erased = waitFor { home.messages.last().takeIf { it.videoEditTaskType == "subtitle_erase" && it.videoUrl != null } }
        assertEquals(card.taskId, erased.videoEditSourceTaskId)
        // The user's first task on the server is expected to be the erase task.
        assertEquals("subtitle_erase", user.tasks.first()["task_type"])
    }

    @Test
    fun playerRepairsPronunciationAndRetries() {
        val home = home()
        val card = generate(home, "山间晨雾") { it.videoUrl != null }
        val player = player(home)
        player.binding.tuningBox.performClick()
        confirm("晨雾")
        val repair = started(player, MainActivity::class.java)
        assertEquals("pronunciation_repair", repair.getStringExtra("video_edit_task_type"))
        // The word typed into the confirm dialog travels in the repair intent.
        assertEquals("晨雾", repair.getStringExtra("video_edit_wrong_text"))
        assertEquals(card.taskId, user.tasks.first()["source_task_id"])

        player.binding.retryBox.performClick()
        confirm()
        val retry = started(player, MainActivity::class.java)
        assertEquals("山间晨雾", retry.getStringExtra("new_session_prompt"))
        // The retry intent's new task id must equal the task_id of the user's first task on the
        // server.
        assertEquals(retry.getStringExtra("new_session_task_id"), user.tasks.first()["task_id"])
    }

    @Test
    fun withoutCreditsTheSendOffersCredits() {
        // With zero credits the send shows the dialog holding navPaddingHost instead of creating a
        // task, and the send button stays enabled.
        user.credits = 0
        val panel = send(home(), "海边日落")
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.navPaddingHost) }
        assertTrue(panel.getAiSend().isEnabled)
        assertTrue(user.tasks.isEmpty())
    }

    @Test
    fun promptOptimisedThenRestored() {
        val panel = panel(home())
        val prompt = panel.findViewById<EditText>(R.id.etPrompt)!!.apply { setText("雨夜街头") }
        panel.rootView.findViewById<View>(R.id.promptOptimize)!!.performClick()
        waitFor { prompt.text.toString().takeIf { it != "雨夜街头" } }
        // The optimised prompt ends with the panel's currentDuration in seconds.
        assertEquals("雨夜街头，镜头缓慢推进，光线柔和，时长 ${panel.currentDuration} 秒", prompt.text.toString())
        panel.rootView.findViewById<View>(R.id.restoreOptimize)!!.performClick()
        // Restore brings back exactly the text typed before optimising.
        assertEquals("雨夜街头", prompt.text.toString())
    }

    @Test
    fun imageTabMakesAnImageSet() {
        val card = generate(home(), "一只橘猫坐在窗台", image = true) { !it.imageUrls.isNullOrEmpty() && !it.isStreaming }
        // Four image URLs, numbered 1 to 4 after the task id.
        assertEquals((1..4).map { "${server.url}media/${card.taskId}_$it.png" }, card.imageUrls)
    }

    /** The device's recent photos (MediaStore) as the media panel lists them: one picture. */
    class Photos : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query returns the same single row pointing at the temporary PNG, whatever the uri,
         * projection or selection.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "_data", "date_added")).apply { addRow(arrayOf(1L, photo.path, 0L)) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        /**
         * A 40×30 PNG written once to a temporary file; the translate test quotes these dimensions
         * and the file's byte length.
         */
        val photo: File = File.createTempFile("menu", ".png").also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }
    }

    /** Opens the "+" panel and taps its recent photo. */
    private fun pick(home: ActivityController<MainActivity>) {
        // Registered under the authority "media", so the app's MediaStore queries reach Photos.
        Robolectric.setupContentProvider(Photos::class.java, "media")
        home.get().binding.inputArea.btnAdd.performClick()
        val photos = home.get().binding.mediaLyt.rvRecentPhotos
        // The recent-photos list must have a row before it is tapped.
        waitFor { photos.adapter?.itemCount?.takeIf { it > 0 } }
        photos.row(0).performClick()
    }

    /** With no tag chosen, picks the photo and waits for its upload; taps the picture message's action [index] (read, translate, buy, video). */
    private fun pickAndTap(home: ActivityController<MainActivity>, index: Int): String {
        pick(home)
        // An image message whose uploading list is empty has finished its upload.
        val img = waitFor { home.messages.lastOrNull()?.takeIf { it.messageType == MessageItem.MessageType.IMG && it.uploadingImageUrls?.isEmpty() == true } }
        home.get().binding.rvChatMessages.row(home.messages.lastIndex).findViewById<LinearLayout>(R.id.imageActionGroup)!!.getChildAt(index).performClick()
        // The upload must leave exactly one image URL, and it must be on the server.
        return img.imageUrls!!.single().also { assertTrue(it.startsWith(server.url)) }
    }

    @Test
    fun pickedImageIsRead() {
        val home = home()
        pickAndTap(home, 0)
        val reply = waitFor { home.messages.last().takeIf { it.messageType == MessageItem.MessageType.AI && !it.isStreaming && it.content.isNotEmpty() } }
        // The reply's content is passed as the assertion message, so a mismatch shows it.
        assertTrue(reply.content, reply.content.contains(home.get().getString(R.string.readThisImage)))
    }

    @Test
    fun pickedImagesVideoActionSendsItAsReference() {
        val home = home()
        val url = pickAndTap(home, 3)
        val panel = waitFor { ShadowDialog.getLatestDialog()?.findViewById<VideoInputPanelView>(R.id.videoInputView) }
        panel.findViewById<EditText>(R.id.etPrompt)!!.setText("让画面动起来")
        panel.getAiSend().performClick()
        started(home.get(), MainActivity::class.java)
        // The server keeps the panel's request in task_metadata, and its reference_images must
        // hold only the uploaded URL.
        val request = (user.tasks.first()["task_metadata"] as Map<*, *>)["request"] as JsonObject
        assertEquals(listOf(url), request.getAsJsonArray("reference_images").map { it.asString })
        assertEquals("reference_image", request["media_type"].asString)
    }

    @Test
    fun translateTagTranslatesThePickedImagesText() {
        val home = home()
        // Tag row 4 is chosen before picking, so the photo is sent under that tag.
        home.get().binding.rvTags.row(4).performClick()
        pick(home)
        val reply = waitFor { home.messages.last().takeIf { it.messageType == MessageItem.MessageType.AI && !it.isStreaming } }
        // The reply is trimmed before it is compared with the translated line built from the
        // photo's size and byte count.
        assertEquals("[译] 图片 40×30，${photo.length()} 字节", reply.content.trim())
    }

    @Test
    fun tutorialListOpensThePlayer() {
        val screen = Robolectric.buildActivity(VideoGenerationTutorial::class.java).setup().get()
        val list = screen.binding.rvTutorial
        // Waits for the tutorial list to load at least one item.
        waitFor { list.adapter!!.itemCount.takeIf { it > 0 } }
        list.row(0).performClick()
        // The player intent's videoUrl must end in tutorial_1.mp4.
        assertTrue(started(screen, VideoPlayerActivity::class.java).getStringExtra("videoUrl")!!.endsWith("tutorial_1.mp4"))
    }
}
