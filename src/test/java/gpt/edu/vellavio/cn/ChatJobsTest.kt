package gpt.edu.vellavio.cn

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.popup
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.adapter.AIMessageAdapter
import gpt.edu.vellavio.cn.adapter.TagAdapter
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.manager.MessageAudioHelper
import gpt.edu.vellavio.cn.manager.StreamingAudioPlayer
import gpt.edu.vellavio.cn.model.MessageItem
import gpt.edu.vellavio.cn.utils.SpUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioTrack
import stubs.server.StandInServer

/** On the home screen: a message gets a streamed reply (stopped, reloaded, with tool calls), which is then read aloud. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val server = StandInServer.shared()

    @Test
    fun messageGetsStreamedReplyThenReadAloud() {
        val user = signIn(server, "1381000${server.state.nextId()}")
        SpUtils.setPrivacyAgreed(true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.binding.inputArea.etInput.setText("明天天气？")
        home.binding.inputArea.btnSend.performClick()

        val list = home.binding.rvChatMessages
        val row = awaitMain {
            list.layout(0, 0, 1080, 4000)
            (0 until list.childCount).map(list::getChildAt).lastOrNull()
                ?.takeIf { it.findViewById<TextView>(R.id.tvMessageContent).text.endsWith("收到：明天天气？（5 个字符）") }
        }
        val reply = home.viewModel.aiMessageAdapter.data.last()
        assertEquals(listOf("明天天气？", reply.content), user.conversations.values.single().messages.map { it.content })

        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, bytes, _ -> played.addAndGet(bytes.size) }
        row.findViewById<View>(R.id.audioIv).performClick()
        // The row may have been replaced by its persisted copy meanwhile: read the list again.
        awaitMain { home.viewModel.aiMessageAdapter.data.last().audioData }
        assertEquals(reply.content, server.state.spoken.last())
        // The server speaks 60 ms a character, 8-bit at 8 kHz; all of it went to the audio track.
        assertEquals(reply.content.length * 480, played.get())
    }

    @Test
    fun replyIsReadAloudAfterTheScreenIsRecreated() {
        signIn(server, "1384000${server.state.nextId()}")
        SpUtils.setPrivacyAgreed(true)
        // A rotation: the new screen gets the view model the old one left in its store.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().recreate().get()
        home.binding.inputArea.etInput.setText("你好")
        home.binding.inputArea.btnSend.performClick()
        val vm = home.viewModel
        val reply = awaitMain { vm.aiMessageAdapter.data.last().takeIf { it.messageType == MessageItem.MessageType.AI && !vm.state.value.isStreaming } }
        // What the reply's read-aloud icon does (MainActivity's audio click handler)
        vm.messageAudioHelper.handleAudioPlayback(reply.id, true)
        awaitMain { vm.aiMessageAdapter.data.last().audioData }
        assertEquals(reply.content, server.state.spoken.last())
    }

    @Test
    fun expiredTokenSignsOutAndStartsANewConversation() {
        signIn(server, "1382000${server.state.nextId()}")
        SpUtils.setPrivacyAgreed(true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        server.state.tokens.remove(SpUtils.getToken())
        home.binding.inputArea.etInput.setText("你好")
        home.binding.inputArea.btnSend.performClick()
        assertEquals("你好", home.viewModel.aiMessageAdapter.data.first().content)
        awaitMain { home.viewModel.aiMessageAdapter.data.isEmpty().takeIf { it && !SpUtils.isLoggedIn() } }
        assertEquals("", home.viewModel.state.value.serverThreadId)
    }

    @Test
    fun longReplyIsReadInChunksCutAtSentenceEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 300 characters a request; a cut falls on the last sentence end past the middle.
        val chunks = listOf("晴".repeat(199) + "。", "雨".repeat(150))
        val adapter = AIMessageAdapter(mutableListOf(MessageItem("a1", chunks.joinToString(""), MessageItem.MessageType.AI)))
        val before = server.state.spoken.size
        MessageAudioHelper(activity, MainScope(), adapter).handleAudioPlayback("a1", true)
        val audio = awaitMain { adapter.data[0].audioData }
        assertEquals(chunks, server.state.spoken.drop(before))
        assertEquals(2, audio.split("|||").size)
    }

    @Test
    fun pcmSessionPlaysTheChunksAppendedToIt() {
        val played = AtomicInteger()
        ShadowAudioTrack.addAudioDataListener { _, bytes, _ -> played.addAndGet(bytes.size) }
        val player = StreamingAudioPlayer(RuntimeEnvironment.getApplication())
        player.startPcmSession()
        player.appendAudioData(ByteArray(4800))
        player.release()
        assertEquals(4800, played.get())
    }

    /** Signs a new user in, opens the home screen, lets [before] set it up and sends [text]. */
    internal fun send(text: String, before: (MainActivity) -> Unit = {}): MainActivity {
        signIn(server, "1383000${server.state.nextId()}")
        SpUtils.setPrivacyAgreed(true)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        before(home)
        home.binding.inputArea.etInput.setText(text)
        home.binding.inputArea.btnSend.performClick()
        return home
    }

    internal fun me() = server.state.tokens.getValue(SpUtils.getToken())

    @Test
    fun reloadReplacesTheReplyWithANewOneInTheSameConversation() {
        val vm = send("你好").viewModel
        val first = awaitMain { vm.aiMessageAdapter.data.map { it.content }.takeIf { it.size == 2 && !vm.state.value.isStreaming } }
        // What the reload icon of the last reply does (AIMessageAdapter's onReloadClickListener, set by MainActivity)
        vm.aiMessageAdapter.onReloadClickListener!!(vm.aiMessageAdapter.data.last().id)
        awaitMain { me().conversations.values.single().messages.takeIf { it.size == 4 } }
        awaitMain { vm.aiMessageAdapter.data.map { it.content }.takeIf { it == first && !vm.state.value.isStreaming } }
        assertEquals(first + first, me().conversations.values.single().messages.map { it.content })
    }

    @Test
    fun webSearchResultsShowUnderTheReply() {
        val home = send("北京 天气") { it.viewModel.setAiType(3) }
        val reply = awaitMain { home.viewModel.aiMessageAdapter.data.last().takeIf { it.webResults != null } }
        assertEquals(listOf("北京", "天气"), reply.webResults!!.map { it.title })
        val shown = home.binding.rvChatMessages.apply { layout(0, 0, 1080, 4000) }
            .findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvMessageContent).text
        assertTrue(shown.toString(), shown.startsWith(reply.content) && "“天气”" in shown)
    }

    @Test
    fun shoppingChatGetsProductsAndItsReply() {
        // A person's tap on the shopping tag at its place in the tag row; the next questions come after the screen settles.
        val home = send("保温杯 雨伞") { SpUtils.setLanguage(false); it.tag(it.getString(R.string.aiShopping)).performClick(); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf("保温杯" to "￥30.9", "雨伞" to "￥20.9"), products(home, "保温杯 雨伞", 2))
        home.binding.inputArea.etInput.setText("蓝牙耳机，充电宝，台灯")
        home.binding.inputArea.btnSend.performClick()
        assertEquals(listOf("蓝牙耳机" to "￥40.9", "充电宝" to "￥30.9", "台灯" to "￥20.9"), products(home, "蓝牙耳机，充电宝，台灯", 3))
        assertEquals(listOf(6), (home.binding.rvTags.adapter as TagAdapter).selectedItems.map { it.id })
    }

    /** The tag row's view that shows [word], the row laid out wide enough for every tag. */
    private fun MainActivity.tag(word: String): View = binding.rvTags.run {
        measure(0, 0); layout(0, 0, 4000, measuredHeight)
        (0 until childCount).map(::getChildAt).first { it.findViewById<TextView>(R.id.tvText).text == word }
    }

    /** The goods (title, price) of the finished reply to [question], checking the reply counts [count] of them. */
    private fun products(home: MainActivity, question: String, count: Int): List<Pair<String, String?>> {
        val reply = awaitMain { home.viewModel.aiMessageAdapter.data.last().takeIf { it.messageType == MessageItem.MessageType.AI && !it.isStreaming && it.content.isNotEmpty() && !home.viewModel.state.value.isStreaming } }
        assertEquals("为“$question”找到 $count 件商品", reply.content)
        return reply.products!!.map { it.title to it.price }
    }

    @Test
    fun drawingWithCreditsUsedUpOpensThePurchaseDialogAndStartsNoTask() {
        send("画一只猫") { me().credits = 0 }
        awaitMain { popup<NewVipPurchaseDialog>() }
        assertEquals(0 to 0, me().tasks.size to me().credits)
    }
}
