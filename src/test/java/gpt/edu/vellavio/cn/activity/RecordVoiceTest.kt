/*
 * Exercises the voice screens in Robolectric against StandInServer.shared(). Synthesized text is
 * played, downloaded and deleted from the history list. A held-down recording becomes a voice
 * clone that the role dialog lists and deletes. signIn runs before each test, creating a new user
 * and saving its token through SpUtils. Checks read both the views and the records the server
 * keeps per user (synthRecords, clones), and asynchronous steps are waited for with awaitMain,
 * mostly through row.
 */
package gpt.edu.vellavio.cn.activity

import android.Manifest
import android.app.Activity
import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.model.response.LoginModel
import gpt.edu.vellavio.cn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.StandInServer
import stubs.server.User

/** Voice synthesis against the stand-in server: text to voice and its history; a recorded voice role, listed and deleted. */
@RunWith(RobolectricTestRunner::class)
class RecordVoiceTest {
    /**
     * Used to initialise SpUtils and to grant the recording permission.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Set before each test; assertions read the server's records for this user.
     */
    private lateinit var user: User

    @Before
    fun signIn() {
        val state = StandInServer.shared().state
        // The first nextId is the user id and a second one ends the phone, so ids 5 and 6 give
        // user 5 with phone "13700006".
        user = User(state.nextId(), "1370000${state.nextId()}").also { state.users[it.phone] = it }
        // SpUtils is initialised with the application before the login data is written.
        SpUtils.init(app)
        SpUtils.saveLoginData(LoginModel(accessToken = state.newToken(user), id = user.id, phone = user.phone))
    }

    private fun startRecord(): RecordActivity {
        val a = Robolectric.buildActivity(RecordActivity::class.java).setup().get()
        // The record screen is handed back only once its role name has been filled in.
        awaitMain { a.binding.tvRoleName.text.takeIf { it.isNotEmpty() } }
        return a
    }

    /**
     * Looks the row up again on each call, because the holder at a position can change after the
     * list updates.
     */
    private fun row(rv: RecyclerView, at: Int = 0) = awaitMain { rv.findViewHolderForAdapterPosition(at)?.itemView }

    @Test
    fun synthesizedTextIsListedPlayedAndDeletedInHistory() {
        val record = startRecord()
        record.binding.etInput.setText("你好，世界")
        record.binding.SendRecord.performClick()
        val sent = awaitMain { user.synthRecords.firstOrNull() }
        // The server stored the typed text with clone id 9001 and speed 1.0.
        assertEquals(listOf("你好，世界", 9001, 1.0), listOf(sent["content"], sent["clone_id"], sent["speed"]))

        record.binding.appBar.findViewById<View>(R.id.ivRight).performClick()
        // The history screen is built from the intent the app bar's right icon started.
        val history = Robolectric.buildActivity(RecordHistoryActivity::class.java, shadowOf(record).nextStartedActivity).setup().get()
        val rv = history.binding.rvRecord
        assertEquals("你好，世界", row(rv).findViewById<TextView>(R.id.tvContent).text.toString())

        // Registers a 1000 ms media entry for the record's audio URL, so ShadowMediaPlayer has
        // info for that source when the row plays it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sent["audio_url"] as String), ShadowMediaPlayer.MediaInfo(1000, 0))
        row(rv).findViewById<View>(R.id.playIv).performClick()
        val playing = ContextCompat.getDrawable(history, R.drawable.history_playing)!!.constantState
        // Playing is recognised when the play icon's drawable state equals that of
        // history_playing.
        awaitMain { row(rv).findViewById<ImageView>(R.id.playIv).drawable.constantState.takeIf { it == playing } }

        // Saved through the row's download menu: the notice names where it went.
        row(rv).findViewById<View>(R.id.downVoice).performClick()
        // The save button is searched for among every attached window's views, not through
        // ShadowDialog, and the first window holding saveTv is used.
        WindowManagerGlobal.getInstance().windowViews.firstNotNullOf { it.findViewById<View>(R.id.saveTv) }.performClick()
        // A location ending in .mp3 marks the save as done.
        awaitMain { history.binding.locationTv.text.takeIf { it.endsWith(".mp3") } }

        row(rv).findViewById<View>(R.id.ivDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmDelete).performClick()
        // Passes only when both the server's records and the list are empty.
        awaitMain { (user.synthRecords.isEmpty() && rv.adapter!!.itemCount == 0).takeIf { it } }
    }

    @Test
    fun heldRecordingBecomesARoleTheRoleDialogListsAndDeletes() {
        // RECORD_AUDIO is granted before the role screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // A microphone in real time: 16 samples a millisecond.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            // Each read fills the whole request and sleeps size / 16 ms, so 1600 samples take 100
            // ms.
            override fun readInShortArray(a: ShortArray, offset: Int, size: Int, blocking: Boolean) = size.also { Thread.sleep(it / 16L) }
        })
        val role = Robolectric.buildActivity(RecordRoleActivity::class.java).setup().get()
        awaitMain { role.binding.etInput.text.takeIf { it.isNotEmpty() } }
        role.binding.SendRecord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // A 2.2-second hold delivers about 2200 × 16 = 35,200 samples.
        Thread.sleep(2200)
        role.binding.SendRecord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // The screen reports the new role to its caller once the server made it.
        val clone = awaitMain { user.clones.firstOrNull()?.takeIf { shadowOf(role).resultCode == Activity.RESULT_OK } }

        // A new record screen opens the role sheet. Its tab at position 1 brings up the recorded
        // roles in rvRoleRecord.
        startRecord().binding.roleBox.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        row(sheet.findViewById(R.id.rvRoleTab), 1).performClick()
        val item = row(sheet.findViewById(R.id.rvRoleRecord))
        assertEquals(clone["name"], item.findViewById<TextView>(R.id.tvName).text.toString())
        item.findViewById<View>(R.id.ivDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirmDelete).performClick()
        awaitMain { user.clones.isEmpty().takeIf { it } }
    }
}
