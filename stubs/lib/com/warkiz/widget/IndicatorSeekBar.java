// Stand-in for warkiz's com.warkiz.widget.IndicatorSeekBar (the library is served by no registry here):
// a SeekBar (android:min/android:max from the layout) that reports through OnSeekChangeListener, takes
// its colours from thumbColor/tickMarksColor and mProgressTrackColor, and can refuse the user's touch.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private int mProgressTrackColor;
    private int appliedTrackColor;
    private boolean userSeekAble = true;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMin(float min) {
        setMin((int) min);
    }

    public void setMax(float max) {
        setMax((int) max);
    }

    public void setProgress(float progress) {
        setProgress((int) progress);
    }

    /** A dot at each step when count is above 0. */
    public void setTickCount(int count) {
        GradientDrawable dot = null;
        if (count > 0) {
            int size = (int) (4 * getResources().getDisplayMetrics().density);
            dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFFFFFFFF);
            dot.setSize(size, size);
        }
        setTickMark(dot);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSeeking(new SeekParams(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setUserSeekAble(boolean seekAble) {
        userSeekAble = seekAble;
    }

    public void thumbColor(int color) {
        setThumbTintList(ColorStateList.valueOf(color));
    }

    public void tickMarksColor(ColorStateList colors) {
        setTickMarkTintList(colors);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return userSeekAble && super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // mProgressTrackColor is also set from outside by reflection, so it is read here.
        if (mProgressTrackColor != appliedTrackColor) {
            appliedTrackColor = mProgressTrackColor;
            setProgressTintList(ColorStateList.valueOf(mProgressTrackColor));
        }
        super.onDraw(canvas);
    }
}
