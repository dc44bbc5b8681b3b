/*
 * Shows a three-tab report screen where every tab is the same detail fragment, told apart only by
 * the type string it is given. Titles and fragments are added in matching order, so tabs 0, 1 and
 * 2 carry types "1", "2" and "3", and the adapter pairs each title with its fragment.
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
 * name:详情报表
 */
public class AssetsDetailActivity extends BaseActivity {
    protected SlidingTabLayout tab;
    protected ViewPager vp;

    MyPageAdapter mAdapter;//标题选项卡适配器
    List<String> mTab; // 标题选项卡列表
    //内容
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_assets_detail);
        actionbar.setCenterText("详情报表");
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

        mTab.add("日报表");
        mTab.add("月报表");
        mTab.add("年报表");

        // setType is called here, before the fragment is handed to the adapter, so the type is
        // already set when the pager creates the page.
        FragmentAssetsDetail type1 = new FragmentAssetsDetail();
        type1.setType("1");
        FragmentAssetsDetail type2 = new FragmentAssetsDetail();
        type2.setType("2");
        FragmentAssetsDetail type3 = new FragmentAssetsDetail();
        type3.setType("3");

        fragments.add(type1);
        fragments.add(type2);
        fragments.add(type3);

        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // A limit of 2 keeps all three report pages in memory.
        vp.setOffscreenPageLimit(mTab.size() - 1);
    }

}
