/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager. A stand-in: no video is decoded or played here,
 * so there is no sound to mute and nothing to release.
 */
package com.shuyu.gsyvideoplayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public void setNeedMute(boolean needMute) {
    }

    public static void releaseAllVideos() {
    }
}
