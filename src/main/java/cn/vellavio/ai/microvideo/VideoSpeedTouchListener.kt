/*
 * Turns touches on a video view into taps, vertical scrolls left to the parent, and a long-press
 * speed mode. ACTION_DOWN arms a 500 ms timer. Moving past the 10 px threshold cancels that timer;
 * if it fires instead, the long-press mode starts at 2x. During a long press, the horizontal third
 * under the finger picks 1.5x, 2x or 3x, and lifting the finger restores 1x and ends the mode.
 * Call cleanup() when the view goes away, so a pending timer cannot fire later.
 */
package cn.vellavio.ai.microvideo

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class VideoSpeedTouchListener(
    private val listener: Listener,
) : View.OnTouchListener {

    /**
     * Posts to the main looper, the same thread that delivers touch events, so the runnable and
     * onTouch see the same fields in order.
     */
    private val longPressHandler = Handler(Looper.getMainLooper())
    private val LONG_PRESS_DELAY = 500L

    // 定義預設倍速
    private val DEFAULT_SPEED = 2.0f // 長按且靜止時的預設倍速
    private val SLOW_SPEED = 1.5f     // 往左滑時的倍速
    private val FAST_SPEED = 3.0f     // 往右滑時的倍速
    private val NORMAL_SPEED = 1.0f   // 鬆開後恢復的正常倍速

    private var isLongPressing = false
    /**
     * Starts at 1f, so a release with no speed change reports nothing; listeners only hear actual
     * changes.
     */
    private var currentSpeed = 1f

    // 記錄按下時的觸摸點，用來區分是點擊還是滑動
    private var downX = 0f
    private var downY = 0f

    /**
     * Marks a move judged vertical, so the following UP is left to the parent instead of counting
     * as a tap or swipe.
     */
    private var isVerticalScroll = false
    private val CLICK_THRESHOLD = 10f

    interface Listener {
        /**
         * 長按開始，通常表示倍速模式開啟
         */
        fun onLongPressStart()

        /**
         * 倍速發生變化時的回調
         * @param speed 當前的播放倍速
         */
        fun onSpeedChanged(speed: Float)

        /**
         * 長按結束，恢復正常倍速
         */
        fun onLongPressEnd()

        /**
         * 點擊事件未被長按打斷，表示這是一個單純的點擊操作（非長按）
         */
        fun onClick(): Unit
    }

    private val longPressRunnable = Runnable {
        isLongPressing = true
        listener.onLongPressStart()
        // 長按開始後，設定為預設的倍速
        setPlaybackSpeed(DEFAULT_SPEED)
    }

    // 專門用於設定並通知倍速變化
    private fun setPlaybackSpeed(speed: Float) {
        // Only the fixed constants are passed in, so exact float comparison is reliable here.
        if (currentSpeed == speed) return // 避免重複設定相同的倍速

        currentSpeed = speed
        listener.onSpeedChanged(currentSpeed)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isVerticalScroll = false // 重置
                downX = event.x
                downY = event.y
                longPressHandler.postDelayed(longPressRunnable, LONG_PRESS_DELAY)
                // Returning false lets the view's own touch handling see DOWN as well; later
                // events reach this listener only if the view keeps the gesture.
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isLongPressing) {
                    val screenWidth = v.width.toFloat()
                    val touchX = event.x

                    // With a width of 900: x 250 is under 300, giving 1.5x; x 500 is under 600,
                    // giving 2x; x 700 gives 3x.
                    when {
                        touchX < screenWidth / 3 -> { setPlaybackSpeed(SLOW_SPEED) }   // 使用 SLOW_SPEED
                        touchX < screenWidth / 3 * 2 -> { setPlaybackSpeed(DEFAULT_SPEED)} // 使用 DEFAULT_SPEED
                        else -> { setPlaybackSpeed(FAST_SPEED) }   // 使用 FAST_SPEED
                    }
                    return true
                } else {
                    // 檢查是否開始滑動 (判斷為橫向還是縱向)
                    val dx = abs(event.x - downX)
                    val dy = abs(event.y - downY)

                    // A move within 10 px on both axes is treated as jitter, so a long press or
                    // tap is still possible.
                    if (dx > CLICK_THRESHOLD || dy > CLICK_THRESHOLD) {
                        longPressHandler.removeCallbacks(longPressRunnable) // 取消長按計時器
                        // dx 30 and dy 12 count as horizontal and are consumed; a tie such as 12
                        // and 12 counts as vertical.
                        if (dx > dy) {
                            // 如果是橫向滑動 (絕對值 X > Y)，則判斷為「長按滑動」的操作
                            // ❗ 橫向滑動：攔截事件（阻止子 View/外部滾動）
                            isVerticalScroll = false
                            // 返回 true 確保後續 MOVE/UP 事件繼續由本 Listener 處理
                            return true
                        } else {
                            // 如果是縱向滑動 (絕對值 Y >= X)，則判斷為「外部滾動」的操作
                            // ❗ 縱向滑動：返回 false，將事件傳遞給外部父容器（讓外部 View 處理滾動）
                            isVerticalScroll = true
                            // 返回 false 將事件傳遞給外部 RecyclerView/ScrollView
                            return false
                        }
                    }
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 手指抬起或取消時，確保移除 Handler 中的長按 Runnable，並恢復正常倍速
                longPressHandler.removeCallbacks(longPressRunnable)

                // Handled before the tap check, so releasing a long press never also fires
                // onClick.
                if (isLongPressing) {
                    isLongPressing = false
                    // 鬆開手指後，恢復 1.0f 的正常倍速
                    setPlaybackSpeed(NORMAL_SPEED)
                    // Runs after the speed is reset, so the listener sees 1x before the end
                    // callback.
                    listener.onLongPressEnd()
                    return true // 攔截 UP 事件
                }

                // 檢查是否是滑動抬起 (避免輕微滑動被判為單擊)
                val dx = abs(event.x - downX)
                val dy = abs(event.y - downY)

                if (isVerticalScroll) {
                    // 如果是縱向滑動，重置狀態，並允許外部 View 處理 ACTION_UP
                    isVerticalScroll = false
                    return false // ❗ 縱向滑動：讓 UP 事件繼續傳遞給父容器
                }

                // A finger that moved 4 px and 6 px counts as a click; a horizontal drag past the
                // threshold is consumed without onClick.
                if (dx < CLICK_THRESHOLD && dy < CLICK_THRESHOLD) {
                    // 認定為純粹的單擊
                    // ❗ 呼叫 onClick 方法
                    listener.onClick()
                    return true // 攔截 UP
                } else {
                    // 是滑動抬起，同樣攔截事件
                    return true
                }
            }
        }
        return false
    }

    // 用於清理，移除所有待執行的回調
    fun cleanup() {
        // The null token removes every pending callback on this private handler, including
        // longPressRunnable.
        longPressHandler.removeCallbacksAndMessages(null)
    }
}
