/*
 * Seeds one user and one conversation straight into StandInServer's state and stores that user's
 * token in SpUtils, so the drawer's requests come from that user. It then drives SlideDrawerView:
 * loadHistory fetches the list, and a tap on the first row should report the conversation's id and
 * messages through onHistoryDetailListener. awaitMain polls the main thread until the rows and the
 * callback arrive.
 */
package gpt.edu.vellavio.cn.widget

import android.app.Activity
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.application.MyApp
import gpt.edu.vellavio.cn.model.response.ConversationMessagesData
import gpt.edu.vellavio.cn.utils.SpUtils
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.Conversation
import stubs.server.Message
import stubs.server.StandInServer
import stubs.server.User

/** The drawer lists the conversations the server keeps; a tap opens one with its messages and closes the drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApp::class)
class HistoryDrawerTest {
    companion object {
        /** Before MyApp starts: its first calls already go to the server. */
        @BeforeClass @JvmStatic fun server() { StandInServer.shared() }
    }

    @Test
    fun historyOpensConversation() {
        val state = StandInServer.shared().state
        // Taking two fresh ids makes the user and the phone key unique in the shared server. The
        // user is stored under its phone.
        val user = User(state.nextId(), "1360000${state.nextId()}").also { state.users[it.phone] = it }
        // A token the server issues for this user, stored where the app reads its access token.
        SpUtils.putString(SpUtils.KEY_ACCESS_TOKEN, state.newToken(user))
        user.conversations["t1"] = Conversation("t1", "天气").apply {
            messages += Message(1, "user", "明天天气？")
            messages += Message(2, "assistant", "晴")
        }

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The drawer fills the activity's content view so it can be shown and laid out.
        val drawer = SlideDrawerView(activity).also { activity.setContentView(it) }
        var opened: Pair<String, ConversationMessagesData>? = null
        drawer.onHistoryDetailListener = { id, data -> opened = id to data }
        // MainScope runs the load on the main dispatcher, which awaitMain keeps turning.
        drawer.loadHistory(MainScope())
        drawer.show()
        awaitMain { drawer.rvDrawerHistory.getChildAt(0) }.performClick()

        // Waits until the listener has set `opened`.
        val (id, data) = awaitMain { opened }
        assertEquals("t1", id)
        assertEquals(listOf("明天天气？", "晴"), data.messageList!!.map { it.content })
        // The tap must also close the drawer.
        assertEquals(false, drawer.isShowing())
    }
}
