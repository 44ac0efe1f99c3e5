/*
 * Checks AIMessageAdapter and ChatStreamingHelper on a bare RecyclerView that fills a plain
 * Activity. Each test gets a fresh, empty list from listOnScreen, adds or streams messages, and
 * drains the main looper so posted work runs. It then reads either the rendered TextViews or the
 * adapter's data. The companion makes sure the shared StandInServer exists once, before the
 * class's first test.
 */
package gpt.edu.vellavio.cn.adapter

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.model.MessageItem.MessageType
import gpt.edu.vellavio.cn.model.WebSearchResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer

/** The chat list: a question as typed, a reply rendered from markdown with its web results; delete takes the pair. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class MessageListTest {
    companion object {
        /** Before MyApp starts: its first calls already go to the server. */
        @BeforeClass @JvmStatic fun server() { StandInServer.shared() }
    }

    @Test
    fun questionAndReplyShownThenDeletedAsPair() {
        // The activity is not needed here; only the adapter and its list are.
        val (_, adapter, list) = listOnScreen()
        adapter.addMessage(MessageItem("u1", "明天天气？", MessageType.USER))
        adapter.addMessage(MessageItem(
            "a1", "明天**晴**", MessageType.AI,
            webResults = listOf(WebSearchResult("天气预报", "多云转晴", null, null, "https://weather.example/1", "weather.example"))
        ))
        // Running what the adapter posted to the main looper makes sure both items are in place
        // before the layout pass.
        shadowOf(Looper.getMainLooper()).idle()
        // A layout pass with a fixed 1080 by 4000 frame makes the RecyclerView bind its children;
        // before it, getChildAt returns nothing.
        list.layout(0, 0, 1080, 4000)
        // Children follow insertion order, so child 0 is the question and child 1 is the reply.
        val text = { i: Int -> list.getChildAt(i).findViewById<TextView>(R.id.tvMessageContent).text.toString() }
        assertEquals("明天天气？", text(0))
        // "明天**晴**" is expected to render as "明天晴", with the web result's title and site appended
        // and no "**" left. The message argument is the rendered text, so a failure shows what was
        // drawn.
        assertTrue(text(1), text(1).startsWith("明天晴") && "天气预报" in text(1) && "weather.example" in text(1) && "**" !in text(1))

        var deleted: List<String>? = null
        adapter.onDeleteMessages = { deleted = it.map(MessageItem::id) }
        // Only the reply "a1" is marked, yet the callback must receive the question "u1" before
        // it, in that order.
        adapter.enterDeleteMode("a1")
        adapter.deleteSelectedMessages()
        assertEquals(listOf("u1", "a1"), deleted)
    }

    @Test
    fun streamFinishedAtOnceKeepsItsLastChunk() {
        val (activity, adapter, list) = listOnScreen()
        // The helper writes into the same adapter, so its result can be read from adapter.data.
        val streaming = gpt.edu.vellavio.cn.manager.ChatStreamingHelper(activity, list, adapter)
        var saved: String? = null
        // Only the content, the second of the callback's five arguments, is kept.
        streaming.onStreamingComplete = { _, content, _, _, _ -> saved = content }
        streaming.startStreamingMessage()
        streaming.appendContent("明天晴")
        // Finished within the 16 ms batching window, as a reload during a reply does.
        streaming.finishStreamingMessage()
        // Runs any batched flush still posted on the main looper, so both checks see the state
        // after every posted step has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("明天晴", saved)
        // The streamed message is the adapter's last item.
        assertEquals("明天晴", adapter.data.last().content)
    }

    /** An empty chat list, the whole content of a screen of its own. */
    private fun listOnScreen(): Triple<Activity, AIMessageAdapter, RecyclerView> {
        // setup() takes the activity through create, start and resume, so it can host the list.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = AIMessageAdapter(mutableListOf())
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        return Triple(activity, adapter, list)
    }
}
