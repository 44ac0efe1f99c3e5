package gpt.edu.vellavio.cn.activity

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.gson.JsonParser
import gpt.edu.vellavio.cn.MainActivity
import gpt.edu.vellavio.cn.R
import gpt.edu.vellavio.cn.account.awaitMain
import gpt.edu.vellavio.cn.account.signIn
import gpt.edu.vellavio.cn.dialog.CreationDeleteDialog
import gpt.edu.vellavio.cn.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import stubs.server.now
import java.io.File

/** Creations, image preview, the gallery picker, asset uploads and the material library, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MediaJobsTest {
    /**
     * Each test uses its own phone number in the shared server state.
     */
    private val server = StandInServer.shared()

    @Test
    fun creationOpensInThePreviewAndIsDeletedThere() {
        val user = signIn(server, "13900007001")
        val urls = listOf(server.url + "media/i1_1.png", server.url + "media/i1_2.png")
        // Seeds one finished image task with two URLs, so the preview has two pages.
        user.tasks += mutableMapOf("task_id" to "i1", "type" to "image", "task_type" to "generate", "task_status" to "SUCCEEDED",
            "urls" to urls, "submit_time" to now(), "consumed_token" to 10,
            "task_metadata" to mapOf("request" to JsonParser.parseString("""{"prompt":"猫"}""")))
        val settings = buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.itemCreationManage.performClick()
        val creations = open<CreationManageActivity>(shadowOf(settings).nextStartedActivity)
        val row = awaitMain { creations.binding.rvCreations.findViewHolderForAdapterPosition(0) }.itemView
        assertFalse(row.findViewById<View>(R.id.statusTv).isShown) // a finished creation shows no "generating"
        row.performClick()
        // The list opens the preview for a result; the request is kept so the result can be
        // delivered back later.
        val request = shadowOf(creations).nextStartedActivityForResult
        val preview = open<ImagePreviewActivity>(request.intent)
        assertEquals(urls, preview.imageUrls)
        // The preview starts on the first of the two images.
        assertEquals("1/2", preview.binding.tvIndicator.text.toString())

        preview.binding.btnDelete.performClick()
        awaitMain { shown<CreationDeleteDialog>() }.binding.btnConfirmDelete.performClick()
        awaitMain { preview.isFinishing.takeIf { it } }
        // Deleting in the preview removes the task on the server.
        assertTrue(user.tasks.isEmpty())
        // Robolectric does not pass the preview's result back by itself, so the test delivers
        // RESULT_OK, after which the list reloads and shows its empty layout.
        shadowOf(creations).receiveResult(request.intent, Activity.RESULT_OK, null)
        awaitMain { creations.binding.lytEmpty.takeIf { it.visibility == View.VISIBLE } }
    }

    @Test
    fun audioPickedInTheGalleryIsUploadedToTheMaterialLibrary() {
        val user = signIn(server, "13900007002")
        // The file holds 4096 bytes counting 0, 1, 2 and so on, wrapping at the byte range.
        val song = File(RuntimeEnvironment.getApplication().cacheDir, "song.mp3").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // Registers the fake provider under the media authority that MediaStore queries use.
        Robolectric.setupContentProvider(Media::class.java, "media")
        // The row holds id 1, the path, the MIME type, a 3000 ms duration, the size and the name;
        // the query adds date_added.
        Media.rows = listOf(arrayOf(1L, song.path, "audio/mpeg", 3000L, song.length(), song.name))
        // Without this grant the gallery would not read the audio rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)

        val publish = buildActivity(TaskPublishActivity::class.java).setup().get()
        // Clicking the first reference slot opens a popup menu.
        awaitMain { publish.binding.rvPublishRefs.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        clickText(menu, publish.getString(R.string.media_record))
        val gallery = open<VellavioGalleryActivity>(shadowOf(publish).nextStartedActivity)
        // The badge on the first audio item selects it; Done then uploads it.
        awaitMain { gallery.binding.rvAudioGrid.findViewHolderForAdapterPosition(0) }.itemView.findViewById<View>(R.id.vBadgeHit).performClick()
        gallery.binding.btnDone.performClick()
        val asset = awaitMain { user.assets.firstOrNull() }
        assertEquals("audio", asset["kind"])
        // The stored file is the whole 4096 bytes.
        assertEquals(4096, server.state.assetFiles[asset["id"]]!!.size)

        val settings = buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.itemMaterialManage.performClick()
        val library = open<MaterialActivity>(shadowOf(settings).nextStartedActivity)
        // Audio assets are listed under the voice tab.
        library.binding.tabVoice.performClick()
        awaitMain { library.binding.rvCreations.findViewHolderForAdapterPosition(0) }
        // The app bar's right-hand action is clicked before a row is picked for deletion.
        library.binding.appBar.findViewById<View>(R.id.tvRight).performClick()
        awaitMain { library.binding.rvCreations.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        library.binding.btnDeleteSelected.performClick()
        awaitMain { shown<CreationDeleteDialog>() }.binding.btnConfirmDelete.performClick()
        // Confirming deletion empties the user's assets on the server.
        awaitMain { user.assets.isEmpty().takeIf { it } }
    }

    @Test
    fun recentPhotoAddedToTheChatUploadsThroughOss() {
        signIn(server, "13900007003")
        // Agreeing to the privacy terms first lets the main screen proceed.
        SpUtils.setPrivacyAgreed(true)
        val photo = File(jpeg("recent.jpg"))
        Robolectric.setupContentProvider(Media::class.java, "media")
        // The photo row uses id 7 and a duration of 0.
        Media.rows = listOf(arrayOf(7L, photo.path, "image/jpeg", 0L, photo.length(), photo.name))
        val main = buildActivity(MainActivity::class.java).setup().get()
        // The add button shows the media area with the recent photos.
        main.binding.inputArea.btnAdd.performClick()
        awaitMain { main.binding.mediaLyt.rvRecentPhotos.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        // Waits for the first file card to finish loading.
        val card = awaitMain { main.viewModel.fileCardAdapter.data.firstOrNull()?.takeIf { !it.isLoading } }
        assertEquals(main.getString(R.string.status_ready), card.statusText)
        // The uploaded path must look like .../uploads/<digits>/<name>.jpg; the path itself is the
        // message if it fails.
        assertTrue(card.filePath!!, card.filePath!!.matches(Regex(".*/uploads/\\d+/.+\\.jpg")))
    }

    private fun clickText(root: View, text: String) {
        // Searches depth first for the first TextView whose text matches exactly.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var v: View? = find(root)
        // Climbs to the nearest view with a click listener, since a menu's listener may sit on a
        // container rather than on the text.
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        // Throws if no matching text or clickable ancestor exists.
        v!!.performClick()
    }

    /** The device's media store: the rows [rows] of the columns the gallery's audio query reads. */
    class Media : ContentProvider() {
        /**
         * Returning true marks the provider as loaded.
         */
        override fun onCreate() = true
        /**
         * Ignores the URI, projection, selection and order, and returns every row with 1 appended
         * as date_added.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "_data", "mime_type", "duration", "_size", "_display_name", "date_added")).apply { rows.forEach { addRow(it + 1L) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Kept on the companion, so a test can set rows before the provider instance is
             * queried.
             */
            var rows: List<Array<Any>> = emptyList()
        }
    }
}
