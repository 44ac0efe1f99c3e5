/*
 * Checks SettingsActivity in Robolectric. Each hub item starts its screen, and the dictation
 * screen shows the recognizer's failed init and tears down without throwing. Clear-all-chat
 * empties the user's conversations on StandInServer. After a sign-in made while the hub is open, a
 * pause and resume shows logout and the user id.
 */
package gpt.edu.vellavio.cn.activity

import android.os.Looper
import android.view.View
import gpt.edu.vellavio.cn.BuildConfig
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.noAnimations
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.sparkiat.SparkIatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.Conversation
import stubs.server.StandInServer

/** The settings hub opens its screens and clears the chat history. */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {
    @Test
    fun hubOpensItsScreens() {
        val a = buildActivity(SettingsActivity::class.java).setup().get()
        // The manifest's version (BuildConfig's), which the update check sends as the current one.
        assertEquals(BuildConfig.VERSION_NAME, a.versionName)
        // Each tap is checked against the next started intent, which nextStartedActivity removes,
        // so every item must start exactly one screen.
        for ((item, screen) in listOf(a.binding.Othersettings to OtherSettingsActivity::class, a.binding.itemAbout to AboutActivity::class,
            a.binding.itemWidgetManage to WidgetManageActivity::class, a.binding.itemSparkIat to SparkIatActivity::class)) {
            item.performClick()
            assertEquals(screen.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun dictationShowsTheRecognizersAnswerAndClosesWithoutAThrow() {
        noAnimations() // the screen's circle animates forever
        val a = buildActivity(SettingsActivity::class.java).setup().get()
        a.binding.itemSparkIat.performClick()
        val iat = buildActivity(SparkIatActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        // The stand-in SDK has no speech service: its answer is the failed init.
        assertEquals("SDK 初始化失败，错误码: 1", iat.get().binding.tvState.text.toString())
        // Running the full teardown and then idling the main looper executes any work it posted;
        // the test fails if any of it throws.
        iat.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun clearingAllChatEmptiesTheServersHistory() {
        val user = signIn(StandInServer.shared(), "13900000031")
        // Seeds one conversation that the clear must remove.
        user.conversations["t1"] = Conversation("t1", "天气")
        buildActivity(SettingsActivity::class.java).setup().get().binding.itemClearAllChat.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnConfirm).performClick()
        awaitMain { user.conversations.takeIf { it.isEmpty() } }
    }


    @Test
    fun signingInElsewhereShowsLogoutAndIdOnReturn() {
        // Built before any sign-in, so logout starts hidden.
        val c = buildActivity(SettingsActivity::class.java).setup()
        assertEquals(View.GONE, c.get().binding.itemLogout.visibility)
        val user = signIn(StandInServer.shared(), "13900000032")
        // Only a pause and resume separate the two checks, so the screen must pick up the new
        // login on resume.
        c.pause().resume()
        assertEquals(View.VISIBLE, c.get().binding.itemLogout.visibility)
        assertEquals(c.get().getString(R.string.user_id_format, user.id), c.get().binding.tvUserId.text.toString())
    }
}
