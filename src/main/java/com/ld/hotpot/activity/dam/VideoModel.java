/*
 * Carries one video row: info becomes the player title, and img supplies the source.
 */
package com.ld.hotpot.activity.dam;

/**
 * One row of the video list. As in posts, img is a JSON array of media URLs whose first entry is
 * the video.
 */
public class VideoModel {
    private String img;
    private String info;

    public String getImg() {
        return img;
    }

    public String getInfo() {
        return info;
    }
}
