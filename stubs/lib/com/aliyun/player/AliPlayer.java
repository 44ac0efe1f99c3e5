// Stand-in for the Aliyun player SDK's com.aliyun.player.AliPlayer (the SDK is served by no registry
// here). It decodes and draws nothing: a clip of DURATION_MS plays on a clock. prepare() reports
// loading and then prepared; while started, the position is reported as InfoCode.CurrentPosition
// every TICK_MS (scaled by the speed) until the end, which is reported as completion.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;

public class AliPlayer implements IPlayer {

    static final long DURATION_MS = 10_000;
    private static final long TICK_MS = 250;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnInfoListener onInfo;
    private OnLoadingStatusListener onLoadingStatus;
    private UrlSource source;
    private boolean prepared;
    private boolean playing;
    private long positionMs;
    private long clockStart;
    private float speed = 1f;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private boolean mute;

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    /** Nothing is decoded, so no error is ever reported. */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatus = listener;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    /**
     * The surface is ignored and nothing is drawn, unlike the SDK player, which renders video onto
     * the surface it is given.
     */
    public void setSurface(Surface surface) {
    }

    public void surfaceChanged() {
    }

    public void setTraceId(String traceId) {
    }

    public void prepare() {
        if (source == null) return;
        if (onLoadingStatus != null) onLoadingStatus.onLoadingBegin();
        handler.post(() -> {
            prepared = true;
            positionMs = 0;
            if (onLoadingStatus != null) onLoadingStatus.onLoadingEnd();
            if (onPrepared != null) onPrepared.onPrepared();
        });
    }

    public void start() {
        if (!prepared || playing) return;
        if (positionMs >= DURATION_MS) positionMs = 0;
        playing = true;
        clockStart = SystemClock.uptimeMillis();
        handler.postDelayed(tick, TICK_MS);
    }

    public void pause() {
        if (!playing) return;
        positionMs = currentPosition();
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void seekTo(long positionMs) {
        seekTo(positionMs, SeekMode.Accurate);
    }

    public void seekTo(long positionMs, SeekMode mode) {
        this.positionMs = Math.max(0, Math.min(positionMs, DURATION_MS));
        clockStart = SystemClock.uptimeMillis();
        if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, this.positionMs));
    }

    public void stop() {
        playing = false;
        prepared = false;
        positionMs = 0;
        handler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        stop();
        source = null;
    }

    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onInfo = null;
        onLoadingStatus = null;
    }

    /**
     * Every source lasts DURATION_MS here once prepared, whereas the SDK player reports the length
     * of the media itself.
     */
    public long getDuration() {
        return prepared ? DURATION_MS : 0;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        positionMs = currentPosition();
        clockStart = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    private long currentPosition() {
        if (!playing) return positionMs;
        long played = (long) ((SystemClock.uptimeMillis() - clockStart) * speed);
        return Math.min(positionMs + played, DURATION_MS);
    }

    private void tick() {
        long position = currentPosition();
        if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
        if (position >= DURATION_MS) {
            positionMs = DURATION_MS;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion();
        } else if (playing) {
            handler.postDelayed(tick, TICK_MS);
        }
    }
}
