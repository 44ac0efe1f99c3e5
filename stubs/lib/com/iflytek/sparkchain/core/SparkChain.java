// Stand-in for the iFlytek SparkChain SDK's com.iflytek.sparkchain.core.SparkChain (the SDK is served by
// no registry here). There is no speech service: init returns UNAVAILABLE, so the caller reports that
// recognition is unavailable and never starts it.
package com.iflytek.sparkchain.core;

import android.content.Context;

public class SparkChain {

    public static final int UNAVAILABLE = 1;
    private static final SparkChain INSTANCE = new SparkChain();

    public static SparkChain getInst() {
        return INSTANCE;
    }

    public int init(Context context, SparkChainConfig config) {
        return UNAVAILABLE;
    }

    public void unInit() {
    }
}
