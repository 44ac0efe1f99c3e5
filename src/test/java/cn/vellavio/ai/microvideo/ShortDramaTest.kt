/*
 * Robolectric tests that drive the trailer feed and the episode player against a shared local
 * server whose URL becomes the video base URL before each test. Each test builds an activity, then
 * polls the main looper until background loads arrive. It then advances the paused main-looper
 * clock to stand for seconds of playback. The player helper returns only once episode 0 has its
 * URL, so later steps act on a started player. The tests cover swiping the feed, the long-press
 * speed-up, picking an episode, the paid-episode cutoff and a tap made before the detail loads.
 */
package cn.vellavio.ai.microvideo

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import java.time.Duration
import org.junit.Assert.assertNull

/** The short-drama trailer feed and episode player against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ShortDramaTest {
    /**
     * A single server instance is shared, and its state outlives each test, so the order check
     * compares against the count taken just before the purchase.
     */
    private val server = StandInServer.shared()

    /**
     * Runs before every test, so each activity built afterwards fetches from this server.
     */
    @Before
    fun host() {
        // What the host app sets before opening the player (MyApp, MainActivity).
        Constants.baseVideoUrl = server.url
    }

    /**
     * Polls the condition with a 10 s wall-clock limit. Between checks it sleeps 20 ms so
     * background threads can deliver, then idles the main looper so posted callbacks run. If the
     * condition is still false past the deadline, the test fails with "timed out".
     */
    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Advances the paused main-looper clock by seconds × 1000 ms and runs every task due in that
     * span. For example, play(2) moves the clock 2000 ms, which the tests read as 2 s of playback.
     */
    private fun play(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000))

    /** Waits until the episode of [page] has its URL, so the player has prepared and started it. */
    private fun MicroVideoActivity.playing(page: Int) = waitFor { selected?.id == episodeAdapter?.data?.get(page)?.id && selected?.custom_url != null }

    /**
     * Opens drama 1 at episode 0 and returns only after that episode is playing.
     */
    private fun player() = Robolectric.buildActivity(
        MicroVideoActivity::class.java, Intent().putExtra("video_id", 1).putExtra("episode_id", 0)
    ).setup().get().also { it.playing(0) }

    @Test
    fun trailerFeedSwipesThenOpensTheDrama() {
        val a = Robolectric.buildActivity(FullscreenTrailerActivity::class.java).setup().get()
        val pager = a.getMBinding().viewPager2
        // The feed is ready once the three trailers are loaded and the selected video is item 1.
        waitFor { a.getViewModel().trailerAdapter.data.size == 3 && a.getViewModel().videoUrl.value?.itemId == 1 }

        // Passing false skips the scroll animation, so the page change takes effect at once.
        pager.setCurrentItem(1, false)
        waitFor { a.getViewModel().videoUrl.value?.itemId == 2 }
        a.getViewModel().trailerAdapter.getViewByPosition(1, R.id.watchBtn)!!.performClick()

        // nextStartedActivity returns the intent that the click started without launching the
        // activity.
        val started = shadowOf(a).nextStartedActivity
        assertEquals(MicroVideoActivity::class.java.name, started.component!!.className)
        assertEquals(2, started.getIntExtra("video_id", 0))
    }

    @Test
    fun episodePlaysFasterOnLongPressAndPicksAnEpisode() {
        val a = player()
        val b = a.getMBinding()
        // A max of 500 fits the 500 s episode at one seekbar step per second, so 2 s of clock
        // gives progress 2.
        assertEquals(500, b.seekBar.max)
        play(2)
        assertEquals(2, b.seekBar.progress)

        val rv = b.viewPager2.getChildAt(0) as RecyclerView
        val t = SystemClock.uptimeMillis()
        // A down event with no matching up holds the press, and the 600 ms of idling lets the
        // long-press fire.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(View.VISIBLE, b.speedLyt.visibility)
        assertEquals(Lang.speedPlaying(2f), b.speedTv.text.toString())
        val before = b.seekBar.progress
        play(2)
        // At double speed, 2 s of clock should move progress by at least 4 steps.
        assertTrue(b.seekBar.progress - before >= 4)
        // The up event, 700 ms after the down, ends the press and hides the speed overlay.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100f, 300f, 0))
        assertEquals(View.GONE, b.speedLyt.visibility)

        b.partNumLyt.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = (dialog.findViewById<ViewPager2>(R.id.viewPager2)!!.getChildAt(0) as RecyclerView)
            .findViewById<RecyclerView>(R.id.recyclerView)!!
        // The fourth cell is episode index 3; picking it closes the dialog and moves the main
        // pager there.
        grid.getChildAt(3).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(3, b.viewPager2.currentItem)
    }

    @Test
    fun paidEpisodeStopsAtItsFreePartAndLeavesTheOrderUnpaid() {
        val a = player()
        val b = a.getMBinding()
        b.viewPager2.setCurrentItem(2, false)
        a.playing(2)
        assertFalse(a.selected!!.is_free)
        // After 4 s the episode is still inside its 5 s free part, so no overlay shows.
        play(4)
        assertEquals(View.GONE, b.vipAlertOverlay.visibility)
        play(2)
        // 500 s episode: the free part is its first 5 s.
        assertEquals(View.VISIBLE, b.vipAlertOverlay.visibility)
        // More clock time must not move progress past the 5 s limit.
        play(3)
        assertEquals(5, b.seekBar.progress)

        // With a non-empty token the buy button places an order; the token is reset at the end so
        // other tests see none.
        Constants.token = "signed-in"
        val orders = server.state.kinoOrders.size
        b.vipAlertInclude.vipBuyBtn.performClick()
        // The test waits for both a new order on the server and the payment parameters; nothing
        // pays the order, so the overlay stays up.
        waitFor { server.state.kinoOrders.size == orders + 1 && a.getViewModel().payParams.value != null }
        assertFalse(server.state.kinoOrders.values.last().paid)
        assertEquals(View.VISIBLE, b.vipAlertOverlay.visibility)
        Constants.token = ""
    }


    @Test
    fun episodeListTappedBeforeTheDramaLoadsDoesNothing() {
        // The server answers nothing while its lock is held: the drama's detail is still on its way.
        val a = synchronized(server) {
            Robolectric.buildActivity(
                MicroVideoActivity::class.java, Intent().putExtra("video_id", 1).putExtra("episode_id", 0)
            ).setup().get().also { it.getMBinding().partNumLyt.performClick() }
        }
        // The early tap opened no episode dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
