// Stand-in for android-vad's com.konovalov.vad.silero.config.FrameSize (the library is served by no
// registry here).
package com.konovalov.vad.silero.config;

public enum FrameSize { FRAME_SIZE_512 }
