/*
 * Drives OtherSettingsActivity, AboutActivity and the update and audio dialogs in Robolectric
 * against StandInServer.shared(). Choices made in the theme, font and language dialogs end up in
 * SpUtils and LocaleHelper, while feedback, the about info and the update check go through the
 * server. Dialogs are reached through open, which builds a new OtherSettingsActivity each time and
 * returns ShadowDialog's latest dialog. Server results are waited for with await.
 */
package gpt.edu.vellavio.cn.activity

import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.lifecycleScope
import gpt.edu.vellavio.cn.BuildConfig
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.dialog.UpdateDialog
import gpt.edu.vellavio.cn.manager.AppInfoManager
import gpt.edu.vellavio.cn.utils.LocaleHelper
import gpt.edu.vellavio.cn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import android.view.MotionEvent
import gpt.edu.vellavio.cn.dialog.AudioPlayDialog
import gpt.edu.vellavio.cn.model.CreationItem
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** Other settings (theme, font size, language), feedback, about and the update check, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val server = StandInServer.shared()

    /** Runs the main looper until [get] gives a value (the calls finish on other threads). */
    private fun <T> await(get: () -> T?): T {
        // Up to 500 rounds of idling plus a 10 ms sleep, about five seconds of sleeping, before it
        // fails.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** Opens other settings, taps [item] and gives the dialog it shows. */
    private fun open(item: Int) = buildActivity(OtherSettingsActivity::class.java).setup().get().let {
        it.findViewById<View>(item).performClick()
        ShadowDialog.getLatestDialog()
    }

    @Test
    fun themeFontAndLanguageAreSaved() {
        open(R.id.itemTheme).apply { findViewById<View>(R.id.itemDark).performClick(); findViewById<View>(R.id.btnConfirm).performClick() }
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, SpUtils.getThemeMode())
        // A freshly built activity checks that the saved night mode reaches its configuration, not
        // only the stored preference.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, buildActivity(OtherSettingsActivity::class.java).setup().get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)

        // Progress 2 on the font bar is expected to be stored as "large".
        open(R.id.itemFontLyt).apply { findViewById<SeekBar>(R.id.seekBarFont).progress = 2; findViewById<View>(R.id.btnSubmit).performClick() }
        assertEquals("large", SpUtils.getFontSize())

        // Picks the language that isn't current, so a change is visible whichever one earlier
        // tests left set.
        val other = if (LocaleHelper.isUyghur()) "zh" else "ug"
        open(R.id.itemLanguage).apply {
            findViewById<View>(if (other == "ug") R.id.itemUyghur else R.id.itemChinese).performClick()
            findViewById<View>(R.id.btnConfirm).performClick()
        }
        assertEquals(other, LocaleHelper.getLanguage())
    }

    @Test
    fun feedbackReachesTheServer() {
        open(R.id.itemHelp).apply {
            findViewById<TextView>(R.id.etFeedback).text = "字体太小"
            findViewById<View>(R.id.btnSubmit).performClick()
        }
        assertEquals("字体太小", await { server.state.feedback.lastOrNull() }.content)
    }

    @Test
    fun aboutShowsTheServerInfoAndOpensTheAgreement() {
        // While no about info is cached, refresh is called and null is returned so the polling
        // goes on; it stops once the info arrives.
        await { AppInfoManager.getAboutInfo() ?: null.also { AppInfoManager.refresh() } }
        val a = buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("Vellavio", a.binding.companyTv.text.toString())
        assertEquals(BuildConfig.VERSION_NAME, a.binding.tvVersion.text.toString())
        a.binding.itemUserAgreement.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)
        // Some extra of the intent, whatever its key, must be a URL ending in
        // pages/user_agreement.
        assertTrue(intent.extras!!.keySet().any { "${intent.extras!!.get(it)}".endsWith("pages/user_agreement") })
    }

    @Test
    fun updateCheckShowsThePublishedVersion() {
        // The finally block clears latestVersion again, because the server object is shared with
        // the other tests.
        server.state.latestVersion = "99.0.0"
        try {
            val a = buildActivity(OtherSettingsActivity::class.java).setup().get()
            // A current version of 1.0.0 is older than the published 99.0.0, so the dialog is
            // expected.
            UpdateDialog.checkUpdate(a.lifecycleScope, a, "1.0.0")
            val dialog = await { ShadowDialog.getLatestDialog() as? UpdateDialog }
            assertEquals("99.0.0", dialog.findViewById<TextView>(R.id.tvVersion).text.toString())
        } finally {
            server.state.latestVersion = null
        }
    }


    @Test
    fun downloadProgressAfterTheUpdateDialogIsClosedIsStillShown() {
        val a = buildActivity(OtherSettingsActivity::class.java).setup().get()
        val dialog = UpdateDialog.show(a, "99.0.0", "1. fixes")
        dialog.findViewById<View>(R.id.ivClose).performClick()
        // The download started from the dialog keeps reporting after the dialog is closed.
        dialog.showProgress(40)
        assertEquals("40%", dialog.findViewById<TextView>(R.id.tvProgress).text.toString())
    }

    @Test
    fun draggingAnHourLongAudioShowsTheDraggedTime() {
        val url = server.url + "media/hour.mp3"
        // A 3,600,000 ms media entry, one hour, for this URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(3_600_000, 0))
        val a = buildActivity(OtherSettingsActivity::class.java).setup().get()
        val dialog = AudioPlayDialog.show(a, CreationItem(id = "a1", coverUrl = "", audioUrl = url), showSelect = false)
        // Lets the dialog's posted setup run before the bar is read.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = dialog.findViewById<SeekBar>(R.id.seekBar)
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, bar.height / 2f, 0))
        // Moved to twice the bar's width, past its end, so the progress stops at the bar's end.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, bar.width * 2f, bar.height / 2f, 0))
        // Dragged to the end of a 60-minute recording.
        assertEquals(1000, bar.progress)
        // The end of 3,600,000 ms is shown as 60:00, with the minutes counting past 59 and no hour
        // field.
        assertEquals("60:00", dialog.findViewById<TextView>(R.id.tvCurrent).text.toString())
    }
}
