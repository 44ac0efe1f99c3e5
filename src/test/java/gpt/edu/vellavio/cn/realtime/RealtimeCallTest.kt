/*
 * Drives the realtime screens and their audio parts against the shared StandInServer, using
 * Robolectric's microphone and speaker shadows. The call tests sign a user in, start a screen from
 * an intent, and poll the main thread with awaitMain until tvResponse holds a complete greeting or
 * reply. The audio tests install a ShadowAudioRecord source and ShadowAudioTrack listeners. Those
 * are global, so each test removes them in finally. noAnimations runs before every test.
 */
package gpt.edu.vellavio.cn.realtime

import android.Manifest
import android.content.Intent
import android.widget.LinearLayout
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.noAnimations
import gpt.edu.vellavio.cn.account.popup
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.activity.SettingsActivity
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.realtimev2.RealtimeV2Activity
import gpt.edu.vellavio.cn.realtimev2.RealtimeV2Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.math.PI
import kotlin.math.sin

/** The realtime calls, started from the voice-call shortcut MyApp registers, against the stand-in's realtime WebSocket. */
@RunWith(RobolectricTestRunner::class)
class RealtimeCallTest {
    /**
     * One server serves every test and its state carries over, so each test that signs in uses a
     * different phone number.
     */
    private val server = StandInServer.shared()

    @Before
    fun stillAnimations() = noAnimations()

    @Test
    fun voiceCallShortcutSetsUpTheSessionAndShowsTheReply() {
        signIn(server, "13900000601")
        // The test takes the intent from the registered shortcut itself, so it also covers how
        // MyApp wires that shortcut.
        val call = ShortcutManagerCompat.getDynamicShortcuts(RuntimeEnvironment.getApplication()).first { it.id == "voice_call" }.intent
        val screen = Robolectric.buildActivity(RealtimeRelayActivity::class.java, call).setup().get()
        // Waits until the text holds "（" followed by the given tier and ends with "。", which means
        // the whole greeting has arrived rather than part of it.
        fun reply(tier: String) = awaitMain { screen.binding.tvResponse.text.toString().takeIf { "（$tier" in it && it.endsWith("。") } }
        // The user has credits, so the call connects in the member tier; the greeting answers the session setup.
        assertEquals("你好，我是 Tina（member），请直接说话。", reply("member"))

        // The member switch reconnects in the other tier.
        screen.binding.videoToolbar.getMemberLyt().performClick()
        // The click makes the screen reconnect; the free-tier greeting confirms that the new
        // session is up.
        assertEquals("你好，我是 Tina（free），请直接说话。", reply("free"))

        // A chosen role reconnects with its agent.
        screen.binding.videoToolbar.getSelectRollLyt().performClick()
        val roles = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.sceneRecyclerView)
        // The dialog's list may not have bound yet, so awaitMain waits for the holder at position
        // 1, the second role, before clicking it.
        awaitMain { roles.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        // The tier stays free from the switch above, and the role adds its agent name to the
        // greeting.
        assertEquals("你好，我是 Tina（free，角色 doctor），请直接说话。", reply("free，角色 doctor"))
    }

    @Test
    fun spokenTurnIsAnsweredWithItsTranscriptAndAudio() {
        signIn(server, "13900000604")
        // Permission is granted before the screen starts, so recording can begin at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The microphone: a second of a 440 Hz tone, then silence, at a microphone's pace (32 bytes a millisecond).
        var heard = 0
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // At 32 bytes a millisecond, a 3200-byte read sleeps 100 ms, which is the pace of
                // 16 kHz, 16-bit mono audio.
                Thread.sleep(sizeInBytes / 32L)
                // Writes little-endian 16-bit samples: the low byte first, then the high byte.
                for (i in offsetInBytes until offsetInBytes + sizeInBytes step 2) {
                    // heard counts bytes, so heard/32000 is time in seconds. The first 32000 bytes
                    // are the tone at amplitude 3000; after that only zeros follow.
                    val sample = if (heard < 32000) (3000 * sin(2 * PI * 440 * heard / 32000)).toInt() else 0
                    audioData[i] = sample.toByte()
                    audioData[i + 1] = (sample shr 8).toByte()
                    heard += 2
                }
                return sizeInBytes
            }
        })
        // The speaker listener runs off the main thread while awaitMain reads the count, so the
        // count needs an atomic counter.
        val played = AtomicInteger()
        val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { _, audio, _ -> played.addAndGet(audio.size) }
        ShadowAudioTrack.addAudioDataListener(speaker)
        val call = Intent(RealtimeRelayActivity.ACTION_VOICE_CALL).setClass(RuntimeEnvironment.getApplication(), RealtimeRelayActivity::class.java)
        val controller = Robolectric.buildActivity(RealtimeRelayActivity::class.java, call).setup()
        try {
            // The stand-in's VAD ends the turn after the silence; the answer names the speech's length.
            awaitMain { controller.get().binding.tvResponse.text.takeIf { it.endsWith("我听到了你 1.0 秒的话。") } }
            // Its audio is that second played back at 24 kHz, 16 bit.
            assertEquals(48000, awaitMain { played.get().takeIf { it >= 48000 } })
        } finally {
            // Closes the screen and resets the global shadows, so later tests don't hear the tone
            // or count played audio.
            controller.pause().stop().destroy()
            ShadowAudioTrack.removeAudioDataListener(speaker)
            ShadowAudioRecord.clearSource()
        }
    }

    @Test
    fun stoppingTheMicrophoneCancelsAPendingRetryOfItsStart() {
        // The permission is not granted at this point, so the first start fails.
        val mic = RealtimeAudioManager(RuntimeEnvironment.getApplication())
        // Without the permission the recorder can't be set up, so a retry is due in 500 ms.
        mic.startRecording()
        mic.stopRecording()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // The permission is now granted and the wait runs past the 500 ms retry. A retry that
        // still fired would succeed, so isRecording() being false shows that stopRecording
        // cancelled it.
        Thread.sleep(1000)
        assertFalse(mic.isRecording())
        mic.release()
    }

    @Test
    fun realtimeV2EndOfAResponseLeavesTheNextResponsesAudioPlaying() {
        // The speaker plays at its pace, 24 kHz 16 bit: 48 bytes a millisecond.
        val played = AtomicInteger()
        // Sleeping size/48 ms stands for a blocking write: a 4800-byte chunk takes 100 ms.
        val speaker = ShadowAudioTrack.OnAudioDataWrittenListener { _, audio, _ -> played.addAndGet(audio.size); Thread.sleep(audio.size / 48L) }
        ShadowAudioTrack.addAudioDataListener(speaker)
        val player = RealtimeV2Player(RuntimeEnvironment.getApplication())
        player.startSession(24000)
        // Ten chunks of 4800 bytes make 48000 bytes, one second at 48 bytes a millisecond.
        repeat(10) { player.feed(ByteArray(4800)) }
        // The first response ends while its second of audio still plays; the next response starts.
        val ending = CoroutineScope(Dispatchers.IO).launch(start = CoroutineStart.UNDISPATCHED) { player.endSession() }
        player.startSession(24000)
        try {
            // The previous session's second of audio has to finish draining within 3 s.
            runBlocking { withTimeout(3000) { ending.join() } }
            val before = played.get()
            // After the old session has ended, a new chunk must still reach the speaker in full,
            // exactly 4800 more bytes.
            player.feed(ByteArray(4800))
            assertEquals(before + 4800, awaitMain { played.get().takeIf { it >= before + 4800 } })
        } finally {
            // Cancels the ending in case the join timed out.
            ending.cancel()
            player.release()
            ShadowAudioTrack.removeAudioDataListener(speaker)
        }
    }

    @Test
    fun memberTierWithoutCallCreditsOpensThePurchaseSheet() {
        // The signed-in user is left with zero credits.
        signIn(server, "13900000603").credits = 0
        val call = Intent(RealtimeRelayActivity.ACTION_VOICE_CALL).setClass(RuntimeEnvironment.getApplication(), RealtimeRelayActivity::class.java)
        val screen = Robolectric.buildActivity(RealtimeRelayActivity::class.java, call).setup().get()
        // With no credits the call connects in the free tier first.
        awaitMain { screen.binding.tvResponse.text.takeIf { "（free" in it } }
        screen.binding.videoToolbar.getMemberLyt().performClick()
        // Asking for the member tier without credits must bring up the purchase dialog; awaitMain
        // keeps polling until popup finds it.
        awaitMain { popup<NewVipPurchaseDialog>() }
    }

    @Test
    fun realtimeV2FromSettingsSwitchesToAClonedVoice() {
        val user = signIn(server, "13900000602")
        // A fresh id from the server state; it shows up in the cloned voice's name,
        // "qwen-omni-vc-<id>".
        val clone = server.state.nextId()
        // The clone is put on the user's server-side list before any screen loads.
        user.clones += mutableMapOf<String, Any?>("id" to clone, "name" to "我的声音 1")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.itemRealtimeChat.performClick()
        // The intent that the settings click started is used to build RealtimeV2Activity, so the
        // navigation from settings is covered too.
        val screen = Robolectric.buildActivity(RealtimeV2Activity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Matches the greeting by the voice name at its start and waits for the closing "。".
        fun reply(voice: String) = awaitMain { screen.binding.tvResponse.text.toString().takeIf { it.startsWith("你好，我是 $voice（") && it.endsWith("。") } }
        assertEquals("你好，我是 Tina（free），请直接说话。", reply("Tina"))

        screen.binding.btnVoiceClone.performClick()
        val voices = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.builtinVoiceLyt)
        // The test expects the first child of the voice list to be the clone added above.
        awaitMain { voices.getChildAt(0) }.performClick()
        assertEquals("你好，我是 qwen-omni-vc-$clone（free），请直接说话。", reply("qwen-omni-vc-$clone"))
    }
}
