// Stand-in for the Aliyun player SDK's com.aliyun.player.bean.InfoCode (the SDK is served by no registry
// here).
package com.aliyun.player.bean;

public enum InfoCode { CurrentPosition, BufferedPosition }
