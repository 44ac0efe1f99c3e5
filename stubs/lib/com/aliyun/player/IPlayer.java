// Stand-in for the Aliyun player SDK's com.aliyun.player.IPlayer (the SDK is served by no registry here):
// the player's listener and mode types.
package com.aliyun.player;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

public interface IPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnCompletionListener {
        void onCompletion();
    }

    interface OnErrorListener {
        void onError(ErrorInfo errorInfo);
    }

    interface OnInfoListener {
        void onInfo(InfoBean infoBean);
    }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    enum SeekMode { Accurate }

    enum ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL }
}
