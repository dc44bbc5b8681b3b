/*
 * A full-screen image viewer. It reads the "img" intent extra as a JSON array of image paths and
 * builds one PhotoView per entry, loaded with Glide. The views are paged in a ViewPager that opens
 * at the "pos" extra, which defaults to 0. The status bar is transparent with light icons and the
 * navigation bar is hidden; a tap on a photo closes the screen.
 */
package com.ld.hotpot.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.luck.picture.lib.photoview.PhotoView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class PreViewActivity extends BaseActivity {
    protected ViewPager vp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_guide);
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent)
                .statusBarDarkFont(false).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init();
        setNoTitle();
        setNoState(false);
        initView();
        getData();
    }

    List<PhotoView> photoViews = new ArrayList<>();
    /**
     * Plain grey while loading or when the path is null, a lighter grey on a load error, and the
     * image fitted inside the view.
     */
    public RequestOptions option = new RequestOptions()
            .placeholder(new ColorDrawable(Color.GRAY))
            .error(new ColorDrawable(0xffC4C4C4))
            .fallback(new ColorDrawable(Color.GRAY))
            .fitCenter();

    private void initView() {
        vp = findViewById(R.id.vp);
    }


    /**
     * Each array element becomes a page in order. For example, ["a.jpg","b.jpg"] with pos 1 gives
     * two pages and opens on b.jpg.
     */
    private void getData() {
        String img = getIntent().getStringExtra("img");
        Logger.e("img = " + img);
        JSONArray info = JSONArray.parseArray(img);
        for (int i = 0; i < info.size(); i++) {
            String path = info.get(i).toString();
            add(path);
        }
        vp.setAdapter(new PreviewAdapter(photoViews));
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
        vp.setOnClickListener(view -> finish());
    }

    private void add(String path) {
        Logger.e("paths = " + path);
        PhotoView photoView = new PhotoView(this);
        Glide.with(this).load(path).apply(option).into(photoView);
        // The black background fills the space that fitCenter leaves around an image.
        photoView.setBackgroundResource(R.color.black);
        // The photo view takes the taps, so a tap on the image closes the viewer here.
        photoView.setOnPhotoTapListener((view, x, y) -> finish());
        photoViews.add(photoView);
    }
}
