/*
 * Draws a value chart in which each of the n = min(labels, values) columns gets a rounded gradient
 * band, a centred label below it and a point on a smoothed curve, with y scaled against the
 * largest value. setData and switchTheme restart two ValueAnimators. Their progress fields,
 * bandProgress and lineProgress, scale the band fill and how much of the curve onDraw strokes.
 * Touching the view selects a column. Once the curve is fully drawn, onDraw adds a marker and a
 * bubble with the formatted value and the theme icon. pointCache, curvePath and bubbleRect are
 * scratch objects that are rebuilt on every draw.
 */
package gpt.edu.vellavio.cn.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import gpt.edu.vellavio.cn.R
import kotlin.math.max
import kotlin.math.min

/**
 * TrendLineChartView
 *
 * 梯度透明长条
 * 切片式底色 Bar
 *
 */
class TrendLineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class ChartTheme { VIEWS, TOKENS }

    // dp 转换工具：把设计稿的像素尺寸转成当前设备实际像素
    private val density = context.resources.displayMetrics.density
    private fun dp(v: Float) = v * density

    // 主题（VIEWS 默认 / TOKENS）
    private var theme = ChartTheme.VIEWS
    /**
     * Private and called only from switchTheme; applyTheme applies the new colours and icon right
     * away and invalidates.
     */
    private fun setTheme(value: ChartTheme) { theme = value; applyTheme() }

    // 颜色与资源（随主题切换）
    private var lineColor = Color.parseColor("#34C759")
    /**
     * Also updates linePaint so the next draw uses the colour; markerPaint instead copies
     * lineColor at draw time.
     */
    private fun setLineColor(value: Int) { lineColor = value; linePaint.color = value }
    private var bandColor = Color.parseColor("#E7FDED")
    /**
     * Same RGB as bandColor with a lower alpha byte, so the band fades toward the top.
     */
    private var bandGradientBottom = 0x60E7FDED.toInt()
    private var bubbleIconRes = R.drawable.ic_eye
    private val labelColor = Color.parseColor("#80000000")
    private val valueColor = Color.parseColor("#7D7D7D")

    // 运行时数据
    private var labels: List<String> = emptyList()
    private var values: List<Long> = emptyList()
    /**
     * -1 means nothing is selected; onDraw draws a marker only for an index in 0 until n.
     */
    private var selectedIndex = -1

    /**
     * Called from onTouchEvent only when the selected column changes; setData never calls it.
     */
    var onPointSelected: ((Int) -> Unit)? = null

    // Paint / 路径缓存
    private val pathMeasure = PathMeasure()
    private val bandGradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 曲线：线粗 dp(2)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = lineColor; style = Paint.Style.STROKE; strokeWidth = dp(2f)
        strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
    }
    // 标记点：描边 dp(2)、白色填充
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = dp(2f) }
    private val markerFillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    // 时间标签：字号 dp(10)
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = labelColor; textSize = dp(10f) }
    // 气泡框/文字/Icon
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(dp(6f), 0f, dp(2f), 0x1F000000)
    }
    private val bubbleTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = valueColor; textSize = dp(12f)
        isFakeBoldText = true
    }
    // 可复用对象：平时循环里只改值不new，避免onDraw()频繁创建把垃圾回收(GC)顶满、界面掉帧
    private val curvePath = Path()
    private val bubbleRect = RectF()
    private val pointCache = ArrayList<Pair<Float, Float>>()

    // 按主题更新颜色与图标，并重绘
    private fun applyTheme() {
        when (theme) {
            ChartTheme.VIEWS -> {
                setLineColor(Color.parseColor("#34C759"))
                bandColor = Color.parseColor("#E7FDED")
                bandGradientBottom = 0x60E7FDED.toInt()
                bubbleIconRes = R.drawable.ic_eye
            }
            ChartTheme.TOKENS -> {
                setLineColor(Color.parseColor("#2882F0"))
                bandColor = Color.parseColor("#E4F2FF")
                bandGradientBottom = 0x60E4F2FF.toInt()
                bubbleIconRes = R.drawable.ic_token
            }
        }
        invalidate()
    }

    fun switchTheme(theme: ChartTheme) { if (this.theme != theme) { setTheme(theme); startEntryAnimations() } }   // 切换主题并重放入场动画

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 状态：每组条数 / 标签、数值空时不画半截
        val n = min(labels.size, values.size); if (n == 0) return
        // 布局边距：左右 0、底部标签区 dp(22)
        val padL = dp(0f); val padR = dp(0f); val labelH = dp(22f); val w = width.toFloat()
        // b is the bottom of the plot above the 22dp label strip; gap is one column's width, e.g.
        // width 700 and n 7 give gap 100 with centres at 50, 150, ….
        val b = height - labelH; val gap = (w - padL - padR) / n
        // 数值 → Y 坐标映射：按最大值归一到绘图区
        val vMax = values.max(); val range = if (vMax == 0L) 1f else vMax.toFloat()
        // A 10dp inset keeps the extreme points and the stroke inside the view.
        val top = 0f + dp(10f); val bot = b - dp(10f)
        // 背景梯度(亮→透明)
        val bandW = gap - dp(4f); val radius = dp(6f)
        for (i in 0 until n) {
            // ratio 越大，亮色区越高
            val ratio = max(values[i].toFloat() / range, 0.01f) * bandProgress
            // The gradient runs from the bottom (b) to the top: solid bandColor up to ratio, then
            // a blend to bandGradientBottom over the next quarter of the remainder. For example,
            // ratio 0.6 stays solid to 0.6, blends until 0.7 and is faded above that.
            bandGradientPaint.shader = LinearGradient(
                0f, b, 0f, 0f, intArrayOf(bandColor, bandColor, bandGradientBottom, bandGradientBottom),
                floatArrayOf(0f, ratio, ratio + (1f - ratio) * 0.25f, 1f), Shader.TileMode.CLAMP)
            val left = xOf(padL, gap, i) - bandW / 2
            // bubbleRect is borrowed here as a scratch rectangle for each band; drawBubble later
            // overwrites it.
            bubbleRect.set(left, 0f, left + bandW, b)
            canvas.drawRoundRect(bubbleRect, radius, radius, bandGradientPaint)
        }
        // 底部时间标签：字号 dp(10)
        val labelY = b + dp(15f)
        labelPaint.textAlign = Paint.Align.CENTER
        for (i in 0 until n) canvas.drawText(labels[i], xOf(padL, gap, i), labelY, labelPaint)
        // 准备点位
        pointCache.clear()
        // The curve uses the same xOf/yOf mapping as the marker, so the marker sits on the line.
        for (i in 0 until n) pointCache.add(xOf(padL, gap, i) to yOf(range, bot, top, i))
        // 曲线：三次贝塞尔平滑
        curvePath.reset(); curvePath.moveTo(pointCache[0].first, pointCache[0].second)
        for (i in 0 until n - 1) {
            // Each segment is split at the midpoint (p, q); its control points lie level with the
            // endpoints, so the curve leaves and enters each point horizontally.
            val c = pointCache[i]; val nx = pointCache[i + 1]; val p = (c.first + nx.first) / 2f; val q = (c.second + nx.second) / 2f
            curvePath.cubicTo(c.first + (p - c.first) * 0.75f, c.second, p, q, p, q)
            // Example: c=(50,200) and nx=(150,100) give p=100, q=150. The first cubic uses
            // controls (87.5,200) and (100,150), and this one uses (112.5,100) and (125,100) to
            // end at (150,100).
            curvePath.cubicTo(p + (nx.first - p) * 0.25f, nx.second, nx.first - (nx.first - p) * 0.5f, nx.second, nx.first, nx.second)
        }
        // 曲线入场：未完成时用 PathMeasure 取前段裁剪；完成后整条绘制
        if (lineProgress >= 1f) canvas.drawPath(curvePath, linePaint)
        else if (lineProgress > 0f) { pathMeasure.setPath(curvePath, false); val p = Path(); pathMeasure.getSegment(0f, pathMeasure.length * lineProgress, p, true); canvas.drawPath(p, linePaint) }
        // 标记点 + 气泡
        if (selectedIndex in 0 until n && lineProgress >= 1f) {
            val r = dp(5.5f); val mx = xOf(padL, gap, selectedIndex); val my = yOf(range, bot, top, selectedIndex)
            canvas.drawCircle(mx, my, r, markerFillPaint)
            markerPaint.color = lineColor; canvas.drawCircle(mx, my, r, markerPaint)
            drawBubble(canvas, mx, my, r, 0f, b)
        }
    }

    private fun drawBubble(
        canvas: Canvas,
        mx: Float,
        my: Float,
        markerR: Float,
        bandTop: Float,
        bandBottom: Float,
    ) {
        // 气泡尺寸：文字 + 图标 + 内边距
        val txt = formatValue(values[selectedIndex]); val textW = bubbleTextPaint.measureText(txt)
        // Width is 8dp padding on each side, the text, a 5dp gap and 18dp for the icon. Height is
        // the text size plus 8dp above and below. arrow only spaces the bubble from the marker; no
        // arrow is drawn.
        val bw = dp(8f) * 2 + textW + dp(5f) + dp(18f); val bh = bubbleTextPaint.textSize + dp(8f) * 2; val arrow = dp(10f)
        // 气泡主体：优先放在标记点上方，放不下时移到下方
        val l = max(dp(2f), min(mx - bw / 2, width - bw - dp(2f))); var t = my - markerR - arrow - bh
        // If the bubble would cross bandTop above the marker, it moves below the marker, capped so
        // its bottom stays at bandBottom.
        if (t < bandTop) t = min(my + markerR + arrow, bandBottom - bh)
        bubbleRect.set(l, t, l + bw, t + bh); canvas.drawRoundRect(bubbleRect, dp(8f), dp(8f), bubblePaint)
        // 文本 + Icon（默认 #7D7D7D 灰字、Eye/Token 图标 20×20）
        val ty = t + dp(8f) + bubbleTextPaint.textSize * 0.8f; bubbleTextPaint.textAlign = Paint.Align.LEFT
        canvas.drawText(txt, l + dp(8f), ty, bubbleTextPaint)
        context.getDrawable(bubbleIconRes)?.mutate()?.let { icon ->
            // 图标紧跟文字，上下与气泡垂直居中
            val iconCx = l + dp(8f) + textW + dp(5f); val iconSize = dp(20f); val iconCy = t + bh / 2f; val half = iconSize / 2f
            // The 20dp icon starts 5dp after the text, so it fills the 18dp reserved for it plus
            // 2dp of the right padding.
            icon.setBounds((iconCx).toInt(), (iconCy - half).toInt(), (iconCx + iconSize).toInt(), (iconCy + half).toInt()); icon.draw(canvas)
        }
    }

    /**
     * A value equal to range maps to top and a value of 0 maps to bot.
     */
    private fun yOf(range: Float, bot: Float, top: Float, i: Int): Float = bot - (values[i] / range) * (bot - top)
    private fun xOf(padL: Float, gap: Float, i: Int): Float = padL + gap * (i + 0.5f)
    /**
     * Uses locale grouping separators, e.g. 1234567 becomes "1,234,567".
     */
    private fun formatValue(v: Long): String = String.format("%,d", v)

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Returning false with no data leaves the gesture unconsumed.
        if (labels.isEmpty() || values.isEmpty()) return false
        return when (e.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // gap is an integer division here. For example, width 700 with n 7 gives gap 100,
                // and x = 349 gives idx 3. A remainder at the right edge can give idx = n, which
                // the range check below ignores.
                val n = min(labels.size, values.size); val gap = width / n
                val idx = (e.x / gap).toInt()
                // Returning true on ACTION_DOWN keeps MOVE events coming, so dragging across
                // columns moves the selection.
                if (idx in 0 until n && idx != selectedIndex) { selectedIndex = idx; invalidate(); onPointSelected?.invoke(idx) }
                true
            }
            else -> super.onTouchEvent(e)
        }
    }

    // 入场动画
    private var lineProgress = 0f           // 曲线描边截断
    /**
     * Both progress values read 0 until startEntryAnimations runs, so nothing but labels and thin
     * bands shows before then.
     */
    private var bandProgress = 0f           // 长条高度
    private var lineAnimator: ValueAnimator? = null
    private var bandAnimator: ValueAnimator? = null

    /**
     * selectedIndex is not validated; an index outside the data simply draws no marker.
     */
    fun setData(labels: List<String>, values: List<Long>, selectedIndex: Int = -1) {
        this.labels = labels
        this.values = values
        this.selectedIndex = selectedIndex
        pointCache.clear()
        startEntryAnimations()
    }

    /**
     * Cancelling first stops stale listeners from writing progress while the new run resets it to
     * 0.
     */
    private fun startEntryAnimations() {
        // 重放前先取消旧动画，避免重复 setData 时叠加
        lineAnimator?.cancel(); bandAnimator?.cancel()
        // 进度归零
        lineProgress = 0f; bandProgress = 0f
        // 长条快速撑开
        bandAnimator = ValueAnimator.ofFloat(0f, 1f).apply { duration = 500; interpolator = DecelerateInterpolator(); addUpdateListener { bandProgress = it.animatedValue as Float; invalidate() }; start() }
        // ↓ 节奏可改：长条 500ms/延迟0，曲线 700ms/延迟250
        lineAnimator = ValueAnimator.ofFloat(0f, 1f).apply { startDelay = 250; duration = 700; interpolator = DecelerateInterpolator(); addUpdateListener { lineProgress = it.animatedValue as Float; invalidate() }; start() }
    }

    /**
     * Cancelling stops update listeners from invalidating a view that is no longer attached.
     */
    override fun onDetachedFromWindow() { lineAnimator?.cancel(); bandAnimator?.cancel(); super.onDetachedFromWindow() }
}
