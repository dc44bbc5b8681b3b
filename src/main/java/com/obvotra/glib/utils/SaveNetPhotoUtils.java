/*
 * Writes a bitmap into the MediaStore image collection as a PNG. It first inserts a row describing
 * the file, then streams the compressed bitmap into the URI that row returns, failing with
 * IOException at either step.
 */
package com.obvotra.glib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

public class SaveNetPhotoUtils {

    /**
     * Saves the bitmap as a PNG into the gallery (DCIM/Camera from Android 10). Throws when the
     * gallery entry cannot be created or written, so callers report success only on return.
     */
    public static void saveFile(Bitmap bitmap, Context context) throws IOException {
        ContentValues values = new ContentValues();
        // The name is the current epoch milliseconds, so two saves in the same millisecond get the
        // same display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH exists only from Android 10, so it is left out on older versions.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("cannot create gallery entry");
        }
        // try-with-resources closes the stream even when compression fails and the IOException is
        // thrown.
        try (OutputStream os = resolver.openOutputStream(uri)) {
            if (os == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IOException("cannot write " + uri);
            }
        }
    }
}
