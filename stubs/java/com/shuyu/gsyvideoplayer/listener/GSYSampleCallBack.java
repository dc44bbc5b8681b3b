/*
 * Stand-in for GSYVideoPlayer's GSYSampleCallBack (player events, all no-ops by default). The
 * stand-in player plays nothing, so it raises none of them.
 */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {
    public void onPrepared(String url, Object... objects) {
    }

    public void onEnterFullscreen(String url, Object... objects) {
    }

    public void onQuitFullscreen(String url, Object... objects) {
    }
}
