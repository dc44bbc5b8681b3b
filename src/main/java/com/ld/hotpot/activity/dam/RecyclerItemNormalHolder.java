/*
 * Binds one video row to its player view. The constructor hides the player's back button and makes
 * the fullscreen button open a fullscreen window. onBind sets the source and the title. Playback
 * does not start here: the owner fetches the player through getPlayer and starts it.
 */
package com.ld.hotpot.activity.dam;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.ld.hotpot.R;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * One full-screen video page of the list.
 */
public class RecyclerItemNormalHolder extends RecyclerView.ViewHolder {
    protected StandardGSYVideoPlayer player;
    ViewPagerAdapter adapter;

    public RecyclerItemNormalHolder(Context context, View v) {
        super(v);
        player = v.findViewById(R.id.video_item_player);
        player.getBackButton().setVisibility(View.GONE);
        player.getFullscreenButton().setOnClickListener(view -> player.startWindowFullscreen(context, true, true));
    }

    public void onBind(int position, VideoModel videoModel) {
        // The URL is entry 0 of the JSON array held in img. The video is cached while it plays and
        // restarts when it ends.
        new GSYVideoOptionBuilder()
                .setUrl(JSONArray.parseArray(videoModel.getImg()).getString(0))
                .setVideoTitle(videoModel.getInfo())
                .setCacheWithPlay(true)
                .setLooping(true)
                .build(player);
    }

    public void setRecyclerBaseAdapter(ViewPagerAdapter adapter) {
        this.adapter = adapter;
    }

    public StandardGSYVideoPlayer getPlayer() {
        return player;
    }
}
