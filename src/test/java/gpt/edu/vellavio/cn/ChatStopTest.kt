package gpt.edu.vellavio.cn

import gpt.edu.vellavio.cn.account.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A reply stopped while it streams. In a class (and so a test JVM) of its own: the stopped stream's read
 * shares ApiUtils' stream state with the streams that come after it (see ChatJobsTest).
 */
@RunWith(RobolectricTestRunner::class)
class ChatStopTest {
    private val jobs = ChatJobsTest()
    private fun send(text: String) = jobs.send(text)
    private fun me() = jobs.me()

    @Test
    fun replyStoppedMidwayKeepsItsText() {
        val home = send("你好")
        val vm = home.viewModel
        val first = awaitMain { vm.aiMessageAdapter.data.map { it.content }.takeIf { it.size == 2 && !vm.state.value.isStreaming } }
        // The screen is warm now, so the long reply is still streaming when the stop is clicked.
        val text = "请把这句话原样重复一遍。".repeat(10)
        home.binding.inputArea.etInput.setText(text)
        home.binding.inputArea.btnSend.performClick()
        awaitMain { vm.chatStreamingHelper.run { pendingContent.isNotEmpty() || getCurrentContent().isNotEmpty() }.takeIf { it } }
        home.binding.inputArea.btnStream.performClick()
        val stopped = vm.aiMessageAdapter.data.last().content
        Thread.sleep(1000) // longer than the rest of the stream takes
        awaitMain { true }
        val full = me().conversations.values.single().messages.last().content
        assertEquals(first + listOf(text, stopped), vm.aiMessageAdapter.data.map { it.content })
        assertTrue("$stopped / $full", stopped.isNotEmpty() && full.startsWith(stopped) && stopped.length < full.length)
        assertFalse(vm.state.value.isStreaming)
    }
}
