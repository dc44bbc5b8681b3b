/*
 * Shows two swipeable tabs, one for the user's own assets and one for store assets, each backed by
 * its own fragment. onCreate inflates the shared tab layout, finds the tab strip and pager, then
 * builds the pages. Titles and fragments are added in the same order, so the adapter pairs them by
 * index.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * name:我的资产
 */
public class AssetsActivity extends BaseActivity {
    protected SlidingTabLayout tab;
    protected ViewPager vp;

    MyPageAdapter mAdapter;//标题选项卡适配器
    List<String> mTab; // 标题选项卡列表
    //内容
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.tab_layout);
        actionbar.setCenterText("我的资产");
        initView();
        initTab();
    }


    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);

    }


    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();

        mTab.add("我的资产");
        mTab.add("门店");

        FragmentAssets myAssetsTab = new FragmentAssets();
        FragmentStoreAssets storeAssetsTab = new FragmentStoreAssets();

        fragments.add(myAssetsTab);
        fragments.add(storeAssetsTab);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With two pages the limit is 1, so the page that is off screen is kept alive instead of
        // being rebuilt on each swipe.
        vp.setOffscreenPageLimit(mTab.size() - 1);
    }

}
