// Stand-in for the Aliyun player SDK's com.aliyun.player.bean.ErrorInfo (the SDK is served by no
// registry here); the stand-in player reports no errors.
package com.aliyun.player.bean;

public class ErrorInfo {

    private String msg;

    public String getMsg() {
        return msg;
    }
}
