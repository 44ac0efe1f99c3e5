// Stand-in for android-vad's com.konovalov.vad.silero.VadSilero (the library is served by no registry
// here). There is no Silero model: a frame of 16-bit PCM counts as speech when its RMS level is at
// least SPEECH_RMS of full scale.
package com.konovalov.vad.silero;

import android.content.Context;

import com.konovalov.vad.silero.config.FrameSize;
import com.konovalov.vad.silero.config.Mode;
import com.konovalov.vad.silero.config.SampleRate;

public class VadSilero {

    static final double SPEECH_RMS = 0.02;

    public VadSilero(Context context, SampleRate sampleRate, FrameSize frameSize, Mode mode,
                     int speechDurationMs, int silenceDurationMs) {
    }

    public boolean isSpeech(short[] frame) {
        double sum = 0;
        for (short sample : frame) sum += (double) sample * sample;
        return frame.length > 0 && Math.sqrt(sum / frame.length) / Short.MAX_VALUE >= SPEECH_RMS;
    }

    public void close() {
    }
}
