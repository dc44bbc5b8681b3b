/*
 * Loads the video list once in onCreate, fills the pager's adapter and starts the selected page
 * through play. play finds the view holder in the pager's first child, its RecyclerView, and calls
 * startPlayLogic on that holder's player. All videos are released when the screen is destroyed.
 */
package com.ld.hotpot.activity.dam;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.obvotra.glib.constant.Api;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.databinding.ActivityViewPager2Binding;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vertical pager of the videos listed for the post in the "id" extra (and the user in "userId",
 * when given). The selected page plays.
 */
public class VideoListActivity extends BaseActivity {
    ActivityViewPager2Binding binding;
    ViewPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityViewPager2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        adapter = new ViewPagerAdapter(this, new ArrayList<>());
        binding.viewPager2.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        binding.viewPager2.setAdapter(adapter);
        binding.viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                play(position);
            }
        });
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        // When the extra is absent, the map holds null for userId.
        params.put("userId", getIntent().getStringExtra("userId"));
        new InternetRequestUtils(this).post(params, Api.VIDEO_LIST, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // On failure only a toast shows, and the pager stays empty.
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                // Only the data member of the response object is read, as a JSON array of
                // VideoModel rows.
                List<VideoModel> list = new Gson().fromJson(JsonParser.parseString(data).getAsJsonObject().get("data"),
                        new TypeToken<List<VideoModel>>() {
                        }.getType());
                adapter.setListData(list);
                // The pager stays on page 0 when the data arrives, so no page-selected call
                // plays it.
                play(0);
            }
        });
    }

    /**
     * Waits for the pages to be laid out, then starts the player of this page.
     */
    private void play(int position) {
        // The 50 ms delay gives the pager time to lay out pages after new data. If the holder for
        // the position is still not laid out by then, nothing plays.
        binding.viewPager2.postDelayed(() -> {
            RecyclerView.ViewHolder holder = ((RecyclerView) binding.viewPager2.getChildAt(0)).findViewHolderForAdapterPosition(position);
            if (holder != null) {
                ((RecyclerItemNormalHolder) holder).getPlayer().startPlayLogic();
            }
        }, 50);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }
}
