/*
 * Glide BitmapTransformation: transform centre-crops the image and then rounds every corner not
 * excepted. equals, hashCode and updateDiskCacheKey are all derived from the radius and the corner
 * mask. As a result, Glide's caches treat two instances with the same settings as one.
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Center-crops to the target size, then rounds the corners by a radius in pixels, except those
 * named in setExceptCorner, which stay square.
 */
public class GlidePartRoundTransform extends BitmapTransformation {
    /**
     * Class name bytes, written first into the disk cache key so the key cannot match another
     * transformation's.
     */
    private static final byte[] ID = GlidePartRoundTransform.class.getName().getBytes(Charset.forName("UTF-8"));
    private final int radius;
    /**
     * All false by default, so every corner is rounded until setExceptCorner says otherwise.
     */
    private boolean exceptLeftTop, exceptRightTop, exceptLeftBottom, exceptRightBottom;

    public GlidePartRoundTransform(Context context, int radius) {
        this.radius = radius;
    }

    /**
     * This changes equality and the cache key, so call it before handing the transform to Glide.
     */
    public void setExceptCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        exceptLeftTop = leftTop;
        exceptRightTop = rightTop;
        exceptLeftBottom = leftBottom;
        exceptRightBottom = rightBottom;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // roundedCorners takes top-left, top-right, bottom-right, bottom-left, hence the swapped
        // order of the last two; e.g. radius 20 with both bottom corners excepted gives 20, 20, 0,
        // 0.
        return TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight),
                exceptLeftTop ? 0 : radius, exceptRightTop ? 0 : radius, exceptRightBottom ? 0 : radius, exceptLeftBottom ? 0 : radius);
    }

    private int corners() {
        // One bit per excepted corner, so each of the 16 combinations has its own value; e.g. both
        // bottom corners give 4 | 8 = 12.
        return (exceptLeftTop ? 1 : 0) | (exceptRightTop ? 2 : 0) | (exceptLeftBottom ? 4 : 0) | (exceptRightBottom ? 8 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when radius and mask match, which lets Glide reuse memory-cache entries across
        // instances.
        return o instanceof GlidePartRoundTransform && ((GlidePartRoundTransform) o).radius == radius
                && ((GlidePartRoundTransform) o).corners() == corners();
    }

    @Override
    public int hashCode() {
        // Built from the same two values as equals, so equal instances hash alike.
        return (GlidePartRoundTransform.class.hashCode() * 31 + radius) * 31 + corners();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // Adds the radius and then the mask as two big-endian ints; e.g. radius 20 and mask 12 add
        // the bytes 0,0,0,20,0,0,0,12.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(corners()).array());
    }
}
