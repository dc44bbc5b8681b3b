/*
 * Binds a list of arbitrary Glide models to banner pages as images only. It reuses the page layout
 * of the video-capable banner but always keeps that layout's video player hidden. Each page is
 * inflated full size in onCreateHolder and loaded in onBindView with one shared RequestOptions
 * built in the constructor.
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
import com.obvotra.glib.utils.GlideRoundTransform;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<Object, MyBannerAdapter.BannerViewHolder> {
    public RequestOptions options;
    Context context;

    public MyBannerAdapter(List<Object> datas, Context context) {
        super(datas);

        // Uses the same grey placeholder, error and fallback drawable as the URL banner, plus
        // GlideRoundTransform(5) on every loaded image. The fallback is what shows when a list
        // item is null.
        options = new RequestOptions().placeholder(new ColorDrawable(0xff888888)).error(new ColorDrawable(0xff888888)).fallback(new ColorDrawable(0xff888888)).transform(new GlideRoundTransform(5));
        this.context = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.bannerss, null);
        // Set here because the null parent drops the layout's own
        // params. ViewPager2 rejects pages that do not fill it.
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(item);
    }

    @Override
    public void onBindView(final BannerViewHolder holder, Object data, int position, int size) {
        // Visibility is reset on every bind, so the player in the shared layout stays hidden
        // whatever its default visibility is.
        holder.imageView.setVisibility(View.VISIBLE);
        holder.videoView.setVisibility(View.GONE);
        // The data is passed to Glide untyped, so the list may mix any models Glide can load, such
        // as URL strings or resource ids. A type with no Glide loader fails the request and shows
        // the error drawable.
        Glide.with(context).load(data).apply(options).into(holder.imageView);
    }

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
