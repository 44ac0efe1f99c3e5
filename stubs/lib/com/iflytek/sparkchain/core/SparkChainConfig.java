// Stand-in for the iFlytek SparkChain SDK's com.iflytek.sparkchain.core.SparkChainConfig (the SDK is
// served by no registry here): the credentials and log settings for SparkChain.init, which the
// stand-in does not use.
package com.iflytek.sparkchain.core;

public class SparkChainConfig {

    public static SparkChainConfig builder() {
        return new SparkChainConfig();
    }

    public SparkChainConfig appID(String appId) {
        return this;
    }

    public SparkChainConfig apiKey(String apiKey) {
        return this;
    }

    public SparkChainConfig apiSecret(String apiSecret) {
        return this;
    }

    public SparkChainConfig workDir(String workDir) {
        return this;
    }

    public SparkChainConfig logLevel(int level) {
        return this;
    }
}
