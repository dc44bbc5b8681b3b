/*
 * Shows share earnings in a tab strip linked to a ViewPager, currently with one tab, "直接收益",
 * backed by a FragmentShareDetails given type "1". initView must run before initTab because
 * initTab sets the pager adapter and links the tab strip to the pager.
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

public class ShareDetailActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    List<String> mTab;
    ArrayList<Fragment> fragments;
    MyPageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("分享明细");
        super.setContentView(R.layout.activity_share_detail);
        initView();
        initTab();
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    /**
     * 初始化选项卡
     */
    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("直接收益");

        FragmentShareDetails directly = new FragmentShareDetails();
        // Titles in mTab and fragments in the fragment list are matched by index, so a new tab
        // needs an entry at the same position in both lists.
        directly.setType("1");
        fragments.add(directly);
        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        // Called after the adapter is set, so the tab strip can read its pages and titles from the
        // pager.
        tab.setViewPager(vp);
    }


}
