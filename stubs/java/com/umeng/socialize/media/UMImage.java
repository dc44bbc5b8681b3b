/*
 * Stand-in for the UMeng share SDK's UMImage (an image from a URL, resource id or Bitmap). Nothing
 * is shared by the stand-in ShareAction, so nothing is kept.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, Object image) {
    }

    public void setThumb(UMImage thumb) {
    }
}
