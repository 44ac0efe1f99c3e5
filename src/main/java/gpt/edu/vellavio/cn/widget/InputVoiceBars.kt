/*
 * Draws a row of 20 rounded bars that scroll left while the microphone is recording, and shows a
 * fixed resting pattern when idle. start() opens an AudioRecord and reads it on a worker thread,
 * which turns each buffer into a 0-1 volume in targetVolume. A main-thread runnable reads that
 * volume every 100 ms, shifts the bars and pushes three new ones, then calls invalidate() so
 * onDraw repaints them. stop() ends the loop, resets the bars to the resting pattern and releases
 * the recorder on a separate thread.
 */
package gpt.edu.vellavio.cn.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import kotlin.concurrent.thread

/**
 * 录音音柱：
 * - 自实现 20 根音柱 onDraw
 * - 通过 AudioRecord 读取麦克风产生 0-1 音量，超过阈值时按固定式样推入新音柱
 * - 对外提供 start / stop
 */
class InputVoiceBars @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF2882F0.toInt()
        style = Paint.Style.FILL
    }

    /** 各音柱当前高度比例（0-1），初始为静止底态 */
    private val barLevels = FloatArray(BAR_COUNT) { REST_LEVELS[it % REST_LEVELS.size] }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var audioRecord: AudioRecord? = null
    private var recordThread: Thread? = null
    @Volatile private var recording = false
    /**
     * Written by the recording thread and read by refreshRunnable on the main thread.
     */
    private var targetVolume = 0f
    /**
     * Keeps counting across ticks, so the speaking pattern continues where the last tick stopped;
     * start() resets it to 0.
     */
    private var patternIndex = 0

    /** 定时刷新：说话时按固定式样推入新音柱，否则推入静音高度 */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            // 向左滚动，新一次的式样从最右侧振出来
            val last = BAR_COUNT - NEW_BARS_PER_TICK
            // Moves bars 3..19 to 0..16, so the three oldest bars on the left drop off.
            System.arraycopy(barLevels, NEW_BARS_PER_TICK, barLevels, 0, last)
            // 0.15 on the 0-1 scale corresponds to about -38 dBFS under the mapping in start().
            val speaking = targetVolume > SPEAKING_THRESHOLD
            for (i in last until BAR_COUNT) {
                // Pattern values are twelfths, so a value of 6 gives level 0.5 and 12 gives a
                // full-height bar.
                barLevels[i] = if (speaking) {
                    (SPEAK_PATTERN[patternIndex++ % SPEAK_PATTERN.size] / 12f)
                } else {
                    SILENT_LEVEL
                }
            }
            invalidate()
            // Reschedules itself every 100 ms, so the loop runs until stop() removes the callback.
            mainHandler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val den = resources.displayMetrics.density
        val barW = den * 3f
        val gap = den * 3f
        val minDp = den * 4f
        val maxDp = den * 12f
        // With 3 dp bars and 3 dp gaps the row is 20*3 + 19*3 = 117 dp wide, centred horizontally.
        val totalW = BAR_COUNT * barW + (BAR_COUNT - 1) * gap
        val startX = (width - totalW) / 2f
        val cy = height / 2f
        for (i in 0 until BAR_COUNT) {
            // Level maps linearly onto 4..12 dp; for example, level 0.5 at density 2 gives 8 +
            // 16*0.5 = 16 px.
            val h = minDp + (maxDp - minDp) * barLevels[i]
            val l = startX + i * (barW + gap)
            canvas.drawRoundRect(l, cy - h / 2f, l + barW, cy + h / 2f, barW / 2f, barW / 2f, barPaint)
        }
    }

    fun start() {
        if (recording) return
        // The buffer is at least 2560 bytes, the size of one 1280-sample frame of 16-bit audio.
        val minBuffer = maxOf(
            AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
            FRAME_SIZE * 2,
        )
        val record = try {
            AudioRecord(
                MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBuffer,
            )
        } catch (e: Exception) {
            null
        }
        // Recording starts only when the recorder initialised; otherwise it is released and
        // nothing starts.
        if (record != null && record.state == AudioRecord.STATE_INITIALIZED) {
            audioRecord = record
            recording = true
            patternIndex = 0
            record.startRecording()
            recordThread = thread {
                // 640 shorts per read, which is 40 ms of mono audio at 16 kHz.
                val buf = ShortArray(FRAME_SIZE / 2)
                while (recording) {
                    val n = record.read(buf, 0, buf.size)
                    if (n > 0) {
                        var sum = 0L
                        for (i in 0 until n) sum += buf[i].toLong() * buf[i]
                        // Clamping to at least 1 keeps log10 away from zero on silent buffers.
                        val rms = Math.sqrt(sum.toDouble() / n).coerceAtLeast(1.0)
                        val db = 20.0 * Math.log10(rms / Short.MAX_VALUE.toDouble())
                        // Maps -45..0 dBFS onto 0..1; for example, -22.5 dBFS gives 0.5, and
                        // anything quieter than -45 dBFS gives 0.
                        targetVolume = ((db + 45.0) / 45.0).coerceIn(0.0, 1.0).toFloat()
                    }
                }
            }
            // Starts the refresh loop on the main thread.
            mainHandler.post(refreshRunnable)
        } else {
            record?.release()
        }
    }

    fun stop() {
        recording = false
        targetVolume = 0f
        // Stops the bar scrolling at once; the recording loop exits on its next check of
        // recording.
        mainHandler.removeCallbacks(refreshRunnable)
        val record = audioRecord
        audioRecord = null
        // 在子线程中停止并释放录音
        thread {
            // Stop and release run off the calling thread, and any exception they throw is
            // ignored.
            try {
                record?.stop()
                record?.release()
            } catch (e: Exception) {}
        }
        recordThread = null
        // 恢复静止底态
        System.arraycopy(REST_LEVELS, 0, barLevels, 0, REST_LEVELS.size)
        // Redraws the resting pattern that was just copied in.
        invalidate()
    }

    override fun onDetachedFromWindow() {
        // Ensures the recorder and the refresh loop do not outlive the view.
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val BAR_COUNT = 20
        private const val SAMPLE_RATE = 16000
        private const val FRAME_SIZE = 1280
        private const val FRAME_INTERVAL_MS = 100L
        private const val NEW_BARS_PER_TICK = 3
        private const val SPEAKING_THRESHOLD = 0.15f
        // 未说话时新推入音柱的高度
        private const val SILENT_LEVEL = 2f / 12f
        /**
         * 18 heights in twelfths (2..12), used both for speaking bars and for the resting pattern.
         */
        private val SPEAK_PATTERN = floatArrayOf(
            4f, 10f, 6f, 2f, 12f, 6f,
            12f, 6f, 12f, 4f, 6f, 12f,
            6f, 12f, 2f, 6f, 12f, 4f,
        )
        // 静止底态：按说话式样循环取值（按 12 比例）
        private val REST_LEVELS = FloatArray(BAR_COUNT) { SPEAK_PATTERN[it % SPEAK_PATTERN.size] / 12f }
    }
}
