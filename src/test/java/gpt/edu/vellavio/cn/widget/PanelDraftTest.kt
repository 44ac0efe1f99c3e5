/*
 * Exercises VideoInputPanelView hosted in VideoGenerationTutorial. One test saves an unsent draft
 * through saveTempState into SpUtils and restores it into a second panel, then saves an entry,
 * resets the panel, and picks the entry from the history dialog. The other test checks undo after
 * a deletion from a loaded prompt. Both advance the main looper's clock with idleFor so that
 * time-based steps complete.
 */
package gpt.edu.vellavio.cn.widget

import android.app.Dialog
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.activity.VideoGenerationTutorial
import gpt.edu.vellavio.cn.model.response.TaskRequest
import gpt.edu.vellavio.cn.utils.SpUtils
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The video panel keeps an unsent draft for the next panel, resets to its defaults and restores a saved entry from its history. */
@RunWith(RobolectricTestRunner::class)
class PanelDraftTest {
    @Test
    fun draftAndSavedEntryComeBack() {
        val host = Robolectric.buildActivity(VideoGenerationTutorial::class.java).setup().get()
        val first = VideoInputPanelView(host)
        // Of the positional fields, the test relies on "1080P" as the resolution, "3:4" as the
        // ratio and 10 as the duration, as the checks below show.
        first.applyTaskParams(TaskRequest(null, null, null, null, null, null, "1080P", "3:4", 10, null, null, null, null), true)
        first.setPromptWithMentions("雪山日出")
        // The draft is written under the "video_panel_draft" key, as the next check shows.
        first.saveTempState()
        assertTrue(SpUtils.getString("video_panel_draft").contains("雪山日出"))

        // A second panel on the same host has nothing in memory, so anything it gets must come
        // from the stored draft.
        val next = VideoInputPanelView(host)
        // Parameters and prompt are restored by separate calls.
        next.restoreTempParams()
        next.restoreTempPrompt()
        assertEquals("3:4" to 10, next.currentRatio to next.currentDuration)
        assertEquals("1080P", next.currentResolution)
        assertEquals("雪山日出", next.getPromptText())

        // Saved entries: save, reset everything (the refresh icon, once its shake ends), then pick the entry in the history dialog.
        next.binding.SavaIv.performClick()
        next.binding.refreshInputValIv.performClick()
        // Moves the clock one second so the reset, applied when the icon's shake ends, takes
        // effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("", next.getPromptText())
        next.binding.SaveHistory.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog's list is measured and laid out so that the holder at position 0 exists.
        val list = (ShadowDialog.getLatestDialog() as Dialog).findViewById<RecyclerView>(R.id.rvSaved)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking the entry brings back both the parameters and the prompt that were saved.
        assertEquals("3:4" to 10, next.currentRatio to next.currentDuration)
        assertEquals("雪山日出", next.getPromptText())
    }


    @Test
    fun deletingFromTheLoadedPromptCanBeUndone() {
        val host = Robolectric.buildActivity(VideoGenerationTutorial::class.java).setup().get()
        val panel = VideoInputPanelView(host)
        panel.setPromptWithMentions("雪山日出")
        // The deletion then becomes its own undo step instead of merging with the loaded text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the undo merge window
        // delete(3, 4) removes the fourth character, "出".
        panel.binding.etPrompt.text!!.delete(3, 4)
        assertEquals("雪山日", panel.getPromptText())
        // returnIv undoes the last edit.
        panel.binding.returnIv.performClick()
        assertEquals("雪山日出", panel.getPromptText())
    }
}
