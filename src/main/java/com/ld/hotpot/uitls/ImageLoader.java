/*
 * Image loader for XPopup's image viewer, built on Glide. loadImage first loads the image into a
 * custom target. If the decoded bitmap is 10 MiB or larger, it loads the same source again at a
 * reduced size, straight into the view. getImageFile downloads the source to a cached file and
 * hands back that file.
 */
package com.ld.hotpot.uitls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.io.File;

public class ImageLoader implements XPopupImageLoader {
    /**
     * A new options object is built for each call, so the override added in the second load does
     * not leak into the first request's options. Caching stays on in memory and on disk for both
     * loads.
     */
    private RequestOptions buildOptions() {
        return new RequestOptions()
                .dontAnimate()
                .dontTransform()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    @Override
    public void loadImage(int position, @NonNull Object uri, @NonNull final ImageView imageView) {
        Glide.with(imageView).load(uri).apply(buildOptions()).into(new CustomTarget<Drawable>() {

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Only BitmapDrawable exposes a byte count. Any other drawable type, such as an
                // animated image, is shown unchanged.
                if (resource == null || !(resource instanceof BitmapDrawable)) {
                    imageView.setImageDrawable(resource);
                    return;
                }
                BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                int byteCount = bitmapDrawable.getBitmap().getByteCount();
                // 超过10MB时按比例缩小后重新加载
                int max = byteCount / (1024 * 1024 * 10);
                // max is the bitmap size divided by 10 MiB using integer division. For example, 25
                // MiB gives 2, so width and height are halved (about a quarter of the bytes); from
                // 10 to 20 MiB max is 1 and they are halved too. Anything under 10 MiB is shown as
                // loaded.
                if (max < 1) {
                    imageView.setImageDrawable(resource);
                    return;
                }
                // The divisor is at least 2, so any bitmap that reaches this point at least halves
                // in each dimension. For example, 35 MiB gives a max of 3, so a 6000 px wide image
                // is reloaded at 2000 px.
                int targetWidth = resource.getIntrinsicWidth() / Math.max(max, 2);
                int targetHeight = resource.getIntrinsicHeight() / Math.max(max, 2);

                // The second request loads the same uri into the ImageView itself, replacing the
                // custom target, and the oversized drawable from the first load is never shown.
                Glide.with(imageView).load(uri).apply(buildOptions().override(targetWidth,targetHeight)).into(imageView);

            }
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }


        });
    }

    @Override
    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
        try {
            // submit().get() blocks the calling thread until the download finishes. Any failure is
            // caught, and the method returns null instead of throwing.
            return Glide.with(context).downloadOnly().load(uri).submit().get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
