// Stand-in for android-vad's com.konovalov.vad.silero.config.Mode (the library is served by no registry
// here).
package com.konovalov.vad.silero.config;

public enum Mode { NORMAL }
