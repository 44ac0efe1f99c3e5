// Stand-in for the Aliyun player SDK's com.aliyun.player.bean.InfoBean (the SDK is served by no registry
// here): one report from the player, e.g. the current position in ms.
package com.aliyun.player.bean;

public class InfoBean {

    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) {
        this.code = code;
        this.extraValue = extraValue;
    }

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
