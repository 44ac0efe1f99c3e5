// Stand-in for warkiz's com.warkiz.widget.SeekParams (the library is served by no registry here): where
// an IndicatorSeekBar's thumb stands.
package com.warkiz.widget;

public class SeekParams {
    public final int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
