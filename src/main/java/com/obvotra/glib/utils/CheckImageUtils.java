/*
 * Static wrappers around PictureSelector that open the gallery for images or for a video, both
 * using Glide for thumbnails, and clear the picker's cache.
 */
package com.obvotra.glib.utils;

import android.app.Activity;
import android.content.Context;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.List;

/**
 * Opens the picker for a post's media. The result comes back to the activity's onActivityResult:
 * request code 188 for images, 2 for a video.
 */
public class CheckImageUtils {

    /**
     * Up to 9 compressed images, with the ones already picked preselected.
     */
    public static void checkImg(Activity activity, List<LocalMedia> selected) {
        // Opened on the given activity, so the result returns to that activity. selectionData
        // shows earlier picks already checked, and they count toward the 9.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(9)
                .isCompress(true)
                .selectionData(selected)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * One video.
     */
    public static void chooseVideo(Activity activity, List<LocalMedia> selected) {
        // No compression and a single pick; the result comes back with request code 2, which
        // callers must match as a literal number.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .selectionData(selected)
                .forResult(2);
    }

    /**
     * Deletes the picker's compressed and cropped copies.
     */
    public static void clearCache(Context context) {
        // Compressed images from checkImg are among these copies, so their paths stop working once
        // this runs.
        PictureFileUtils.deleteAllCacheDirFile(context);
    }
}
