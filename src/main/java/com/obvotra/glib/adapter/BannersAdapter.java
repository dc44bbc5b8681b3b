/*
 * Binds a list of URL strings to banner pages and shows each one either as a Glide-loaded image or
 * as a GSY video player, both inside one shared page layout. onCreateHolder inflates a page whose
 * holder keeps an ImageView and a video player. onBindView picks one of them per URL by its file
 * suffix and hides the other. Every Glide load uses the shared RequestOptions, so all pages get
 * the same grey placeholder, error and fallback drawable. Inflation, Glide requests and fullscreen
 * all use the Context passed to the constructor, not the parent view's.
 */
package com.obvotra.glib.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvotra.glib.R;
import com.orhanobut.logger.Logger;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class BannersAdapter extends BannerAdapter<String, BannersAdapter.BannerViewHolder> {
    /**
     * Built once in the constructor and applied to every Glide load in onBindView, including the
     * video cover. It is public, so a caller can replace it before pages are bound.
     */
    public RequestOptions options;
    /**
     * Used for inflation, Glide requests and opening the fullscreen window, and held for the
     * adapter's whole lifetime.
     */
    Context context;

    public BannersAdapter(List<String> datas, Context context) {
        super(datas);
        // One opaque grey (ARGB 0xff888888) drawable is used while loading, after a failed load
        // and for a null load model, so those three cases look the same.
        options = new RequestOptions()
                .placeholder(new ColorDrawable(0xff888888))
                .error(new ColorDrawable(0xff888888))
                .fallback(new ColorDrawable(0xff888888));
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context)
                .inflate(R.layout.bannerss, null);
        // Inflating with a null parent drops the layout's root params, so they
        // are set here. The banner's ViewPager2 requires pages to fill the pager and throws
        // otherwise.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(item);
    }

    @Override
    public void onBindView(final BannerViewHolder holder, String url, int position, int size) {
        Logger.d("url = " + url);
        // The check is by the suffix of the path before any query string, in any case. "a.jpg",
        // "b.JPEG", "c.JPG" and "d.jpeg?x=1" count as images; other URLs go to the video branch.
        // A null url throws here.
        String path = url.split("\\?")[0].toLowerCase();
        boolean isImage = path.endsWith("jpg") || path.endsWith("png") || path.endsWith("jpeg");
        if (isImage) {
            // Both visibilities are set on every bind because holders are recycled. A holder last
            // bound to a video would otherwise still show its player over the image.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.videoView.setVisibility(View.GONE);
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.videoView.setVisibility(View.VISIBLE);
            Logger.d("video = " + url);
            // A fresh cover view is inflated on each video bind and given to the player as its
            // thumbnail. Glide receives the video URL itself, so the cover depends on what Glide
            // can decode from it, and on failure it shows the grey error drawable.
            ImageView imageView = (ImageView) LayoutInflater.from(context)
                    .inflate(R.layout.cover_layouts, null);
            Glide.with(context).load(url).apply(options).into(imageView);
            GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
            // The builder's settings reach the holder's player only at build(). Touch gestures are
            // off, the stream is cached while it plays, looping is off, and fullscreen uses the
            // rotation, landscape-lock and lock-button settings.
            gsyVideoOption
                    .setIsTouchWiget(false)
                    .setThumbImageView(imageView)
                    .setUrl(url)
                    .setVideoTitle("详情")
                    .setCacheWithPlay(true)
                    .setRotateViewAuto(true)
                    .setLockLand(true)
                    .setLooping(false)
                    .setShowFullAnimation(true)
                    .setNeedLockFull(true)
                    .setVideoAllCallBack(new GSYSampleCallBack() {
                        @Override
                        public void onPrepared(String url, Object... objects) {
                            super.onPrepared(url, objects);
                            holder.videoView.isIfCurrentIsFullscreen();
                        }

                        @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            super.onQuitFullscreen(url, objects);
                        }

                        @Override
                        public void onEnterFullscreen(String url, Object... objects) {
                            super.onEnterFullscreen(url, objects);
                            // Entering fullscreen clears the mute flag on the shared
                            // GSYVideoManager instance, which affects every player that uses that
                            // manager, not only this banner.
                            GSYVideoManager.instance().setNeedMute(false);
                            // The fullscreen title comes from the first callback argument cast to
                            // String. An empty argument array throws an index exception, and a
                            // non-String argument throws a cast exception.
                            holder.videoView.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                        }
                    }).build(holder.videoView);
            // The title and back button are hidden only on the inline banner player. The
            // fullscreen copy gets its title text in onEnterFullscreen instead.
            holder.videoView.getTitleTextView().setVisibility(View.GONE);
            holder.videoView.getBackButton().setVisibility(View.GONE);
            //增加全屏按钮；
            holder.videoView.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener set here replaces any click listener the player had on its
                    // fullscreen button, so fullscreen opens through this call with the adapter's
                    // context.
                    holder.videoView.startWindowFullscreen(context, true, true);
                }
            });
        }
    }

    /**
     * Holds both views of the shared layout, so one holder type serves images and videos. The bind
     * step decides which view is visible.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        StandardGSYVideoPlayer videoView;

        public BannerViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.iv_image);
            videoView = view.findViewById(R.id.videos);
        }
    }
}
