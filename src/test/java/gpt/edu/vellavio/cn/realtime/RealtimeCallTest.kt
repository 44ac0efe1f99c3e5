package gpt.edu.vellavio.cn.realtime

import android.animation.ValueAnimator
import android.content.Intent
import android.widget.LinearLayout
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.popup
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.activity.SettingsActivity
import gpt.edu.vellavio.cn.dialog.NewVipPurchaseDialog
import gpt.edu.vellavio.cn.realtimev2.RealtimeV2Activity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer

/** The realtime calls, started from the voice-call shortcut MyApp registers, against the stand-in's realtime WebSocket. */
@RunWith(RobolectricTestRunner::class)
class RealtimeCallTest {
    private val server = StandInServer.shared()

    /** The call screens animate forever; at duration scale 0 every animator ends at once, so the looper can idle. */
    @Before
    fun noAnimations() = ValueAnimator.setDurationScale(0f)

    @Test
    fun voiceCallShortcutSetsUpTheSessionAndShowsTheReply() {
        signIn(server, "13900000601")
        val call = ShortcutManagerCompat.getDynamicShortcuts(RuntimeEnvironment.getApplication()).first { it.id == "voice_call" }.intent
        val screen = Robolectric.buildActivity(RealtimeRelayActivity::class.java, call).setup().get()
        fun reply(tier: String) = awaitMain { screen.binding.tvResponse.text.toString().takeIf { "（$tier" in it && it.endsWith("。") } }
        // The user has credits, so the call connects in the member tier; the greeting answers the session setup.
        assertEquals("你好，我是 Tina（member），请直接说话。", reply("member"))

        // The member switch reconnects in the other tier.
        screen.binding.videoToolbar.getMemberLyt().performClick()
        assertEquals("你好，我是 Tina（free），请直接说话。", reply("free"))

        // A chosen role reconnects with its agent.
        screen.binding.videoToolbar.getSelectRollLyt().performClick()
        val roles = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.sceneRecyclerView)
        awaitMain { roles.findViewHolderForAdapterPosition(1)?.itemView }.performClick()
        assertEquals("你好，我是 Tina（free，角色 doctor），请直接说话。", reply("free，角色 doctor"))
    }

    @Test
    fun memberTierWithoutCallCreditsOpensThePurchaseSheet() {
        signIn(server, "13900000603").credits = 0
        val call = Intent(RealtimeRelayActivity.ACTION_VOICE_CALL).setClass(RuntimeEnvironment.getApplication(), RealtimeRelayActivity::class.java)
        val screen = Robolectric.buildActivity(RealtimeRelayActivity::class.java, call).setup().get()
        awaitMain { screen.binding.tvResponse.text.takeIf { "（free" in it } }
        screen.binding.videoToolbar.getMemberLyt().performClick()
        awaitMain { popup<NewVipPurchaseDialog>() }
    }

    @Test
    fun realtimeV2FromSettingsSwitchesToAClonedVoice() {
        val user = signIn(server, "13900000602")
        val clone = server.state.nextId()
        user.clones += mutableMapOf<String, Any?>("id" to clone, "name" to "我的声音 1")
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.itemRealtimeChat.performClick()
        val screen = Robolectric.buildActivity(RealtimeV2Activity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        fun reply(voice: String) = awaitMain { screen.binding.tvResponse.text.toString().takeIf { it.startsWith("你好，我是 $voice（") && it.endsWith("。") } }
        assertEquals("你好，我是 Tina（free），请直接说话。", reply("Tina"))

        screen.binding.btnVoiceClone.performClick()
        val voices = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.builtinVoiceLyt)
        awaitMain { voices.getChildAt(0) }.performClick()
        assertEquals("你好，我是 qwen-omni-vc-$clone（free），请直接说话。", reply("qwen-omni-vc-$clone"))
    }
}
