// Stand-in for the iFlytek SparkChain SDK's com.iflytek.sparkchain.core.LogLvl (the SDK is served by no
// registry here).
package com.iflytek.sparkchain.core;

public enum LogLvl {
    VERBOSE(0);

    private final int value;

    LogLvl(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
