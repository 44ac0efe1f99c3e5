/*
 * Robolectric tests that drive the chat screen's windows on a bare Activity. They check what the
 * views show and, for the history list, what StandInServer's state holds afterwards. Every window
 * is reached through popup(), which gives whichever PopupWindow was shown last, so each lookup
 * must follow the show it belongs to. Later results are polled with await, and pass advances the
 * main looper's clock for delayed steps.
 */
package gpt.edu.vellavio.cn.window

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.adapter.HistoryAdapter
import gpt.edu.vellavio.cn.adapter.HistoryListItem
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.response.ChatModel
import gpt.edu.vellavio.cn.net.ApiUtils
import gpt.edu.vellavio.cn.net.NetworkResult
import gpt.edu.vellavio.cn.utils.SpUtils
import gpt.edu.vellavio.cn.widget.TextSelectionPopup
import java.time.Duration
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.Conversation
import stubs.server.StandInServer
import stubs.server.User

/** The chat screen's history list, model windows, message actions and text selection against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class ChatUiTest {
    companion object {
        /** Before MyApp starts: its first calls already go to the server. */
        @BeforeClass @JvmStatic fun server() { StandInServer.shared() }
    }

    /**
     * Each test runs on a new instance of the class, so each gets a fresh Activity that setup()
     * has already taken through create, start and resume.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs up to 300 rounds: idle the main looper, return get's first non-null value, else sleep
     * 20 ms so other threads can post their results. After about six seconds of sleeping in all,
     * the test fails.
     */
    private fun <T> await(get: () -> T?): T {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /** Lets [seconds] of the main looper's time (animations, delays) pass. */
    private fun pass(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * Only the most recently shown PopupWindow is returned, so call this right after the matching
     * show.
     */
    private fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /**
     * A RecyclerView makes its row views only during layout; without this measure and layout,
     * getChildAt would return null.
     */
    private fun list(id: Int) = popup().contentView.findViewById<RecyclerView>(id).apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    private fun clip() = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun historyListedRenamedDeleted() {
        val state = StandInServer.shared().state
        val user = User(state.nextId(), "1370000${state.nextId()}").also { state.users[it.phone] = it }
        SpUtils.putString(SpUtils.KEY_ACCESS_TOKEN, state.newToken(user))
        // The set comparison below relies on this new user owning exactly these two conversations.
        listOf("t1" to "天气", "t2" to "翻译").forEach { (id, title) -> user.conversations[id] = Conversation(id, title) }
        val rv = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(rv)
        // MainScope runs on the main thread, so work the adapter launches in it proceeds only
        // while await idles the looper.
        val adapter = HistoryAdapter(emptyList()).apply { setScope(MainScope()) }
        rv.adapter = adapter
        // What the drawer's loadHistory does with the server's list.
        adapter.setConversations((runBlocking { ApiUtils.getConversationListSafe() } as NetworkResult.Success).data.data)
        val titles = { adapter.data.map { (it as HistoryListItem.Record).conversation.title } }
        assertEquals(setOf("天气", "翻译"), titles().toSet())

        // Lays the list out again so child 0 shows the current first row, long-presses that row,
        // then clicks the given item in the menu popup. Only row 0 is ever acted on.
        val menu = { item: Int -> rv.layout(0, 0, 1080, 1920); rv.getChildAt(0).performLongClick(); popup().contentView.findViewById<View>(item).performClick() }
        menu(R.id.menuRename)
        val dialog = ShadowDialog.getLatestDialog()
        // The title is padded with spaces while the checks expect none, so the stored title must
        // come out trimmed.
        dialog.findViewById<EditText>(R.id.etInput).setText("  明天的天气  ")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        // Read before await lets the rename land. Since the menu acts on row 0, this is the
        // renamed conversation's id whatever order the server listed them in.
        val renamed = (adapter.data[0] as HistoryListItem.Record).conversation.threadId
        await { titles().takeIf { "明天的天气" in it } }
        assertEquals("明天的天气", user.conversations[renamed]!!.title)

        // Row 0 is deleted as well; one row remains, and the server's user no longer has that id.
        menu(R.id.menuDelete)
        await { adapter.data.takeIf { it.size == 1 } }
        assertFalse(renamed in user.conversations)
    }

    @Test
    fun modelChosenFromServerList() {
        val models = (runBlocking { ApiUtils.getChatModelSafe() } as NetworkResult.Success).data.models
        val anchor = View(activity).also { activity.setContentView(it) }
        var chosen: ChatModel? = null
        // models[0] is passed as the current model, and the clicks below need the server list to
        // hold at least two models.
        AiModelWindow(activity).apply { init(models, models[0].key); onModelSelectedListener = { chosen = it } }.showAsDropDown(anchor)
        val grid = list(R.id.rvModelList)
        // Clicking the current model reports nothing, so chosen stays null.
        grid.getChildAt(0).performClick()
        assertEquals(null, chosen)
        grid.getChildAt(1).performClick()
        assertEquals(models[1].key, chosen!!.key)

        // The strip beside a reply offers the models other than the current one.
        ModelSwitchWindow(activity).apply { init(models, chosen!!.key) }.showAsDropDown(anchor)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(models.size - 1, list(R.id.rvModelIcons).adapter!!.itemCount)
    }

    @Test
    fun messageCopiedThenDeleted() {
        val anchor = View(activity).also { activity.setContentView(it) }
        val message = MessageItem("m1", "**你好**，世界", MessageItem.MessageType.AI)
        val actions = mutableListOf<String>()
        val popup = MessageActionPopup(activity)
        popup.onActionListener = object : MessageActionPopup.OnActionListener {
            override fun onCopy(message: MessageItem) { actions += "copy" }
            override fun onSelectText(message: MessageItem) {}
            override fun onRegenerate(message: MessageItem) {}
            override fun onLike(message: MessageItem) {}
            override fun onDislike(message: MessageItem) {}
            override fun onDelete(message: MessageItem) { actions += "delete ${message.id}" }
            override fun onShare(message: MessageItem) {}
        }
        // Shows the panel at x 100, y 800, lets one second pass so it is up, then clicks the
        // action inside it.
        val tap = { action: Int ->
            popup.show(anchor, message, 100, 800)
            pass()
            popup().contentView.findViewById<View>(action).performClick()
        }
        tap(R.id.actionCopy)
        // The raw text is copied, markdown asterisks included.
        assertEquals("**你好**，世界", clip())
        pass()
        tap(R.id.actionDelete)
        // Delete is told only once the panel has closed.
        assertEquals(listOf("copy"), actions)
        pass()
        assertEquals(listOf("copy", "delete m1"), actions)
    }

    @Test
    fun selectionTranslatedAndCopied() {
        val et = EditText(activity).apply { setText("你好 世界") }
        activity.setContentView(LinearLayout(activity).apply { addView(et) })
        shadowOf(Looper.getMainLooper()).idle()
        val selection = TextSelectionPopup(activity)
        // In "你好 世界" index 2 is the space, so the range 3 to 5 selects 世界, which the copy check at
        // the end confirms.
        et.setSelection(3, 5)
        // Calls the selection-changing and finger-up hooks as a drag would; pass(2) then gives the
        // panel time to appear before popup() is read.
        selection.onSelectionChanging(et)
        selection.onFingerUp()
        pass(2)
        val view = popup().contentView
        view.findViewById<View>(R.id.actionTranslate).performClick()
        await { view.findViewById<TextView>(R.id.tvTranslated).text.toString().takeIf { it.startsWith("[译]") } }
        assertEquals("[译] 世界", view.findViewById<TextView>(R.id.tvTranslated).text.toString())
        // Copy takes the selected text, not the translation.
        view.findViewById<View>(R.id.actionCopy).performClick()
        assertEquals("世界", clip())
    }


    @Test
    fun modelPickedInSwitchStripReachesTheChat() {
        val models = (runBlocking { ApiUtils.getChatModelSafe() } as NetworkResult.Success).data.models
        val anchor = View(activity).also { activity.setContentView(it) }
        var picked: ChatModel? = null
        // models[0] is current, so the strip leaves it out and its first icon is models[1].
        ModelSwitchWindow(activity).apply { init(models, models[0].key); onModelSelectedListener = { picked = it } }.showAsDropDown(anchor)
        shadowOf(Looper.getMainLooper()).idle()
        list(R.id.rvModelIcons).getChildAt(0).performClick()
        assertEquals(models[1].key, picked!!.key)
    }
}
