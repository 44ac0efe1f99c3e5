// Stand-in for the Aliyun player SDK's com.aliyun.player.source.UrlSource (the SDK is served by no
// registry here): the URL to play.
package com.aliyun.player.source;

public class UrlSource {

    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
