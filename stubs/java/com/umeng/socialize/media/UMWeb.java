/*
 * Stand-in for the UMeng share SDK's UMWeb (a web page to share). Nothing is shared by the
 * stand-in ShareAction, so nothing is kept.
 */
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
