// Stand-in for android-vad's com.konovalov.vad.silero.config.SampleRate (the library is served by no
// registry here).
package com.konovalov.vad.silero.config;

public enum SampleRate { SAMPLE_RATE_16K }
