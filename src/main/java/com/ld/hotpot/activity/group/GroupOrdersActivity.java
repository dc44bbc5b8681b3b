/*
 * Shows group-buy progress in two swipeable tabs. Each tab is a FragmentGroup given a state filter
 * before the pager adapter is built: "1" for groups in progress and "2,3" for ended groups. The
 * tab strip follows the ViewPager.
 */
package com.ld.hotpot.activity.group;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

public class GroupOrdersActivity extends BaseActivity {

    protected SlidingTabLayout tab;
    protected ViewPager vp;

    MyPageAdapter mAdapter;
    List<String> mTab;
    ArrayList<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_order);
        actionbar.setCenterText("拼团进度");
        initView();

        initTab();
    }

    private void initView() {
        tab = findViewById(R.id.tab);
        vp = findViewById(R.id.vp);
    }

    FragmentGroup orderNew;
    FragmentGroup orderNew1;

    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();

        mTab.add("拼团中");
        mTab.add("拼团结束");

        orderNew = new FragmentGroup();
        orderNew1 = new FragmentGroup();

        orderNew.setState("1");
        orderNew1.setState("2,3");

        fragments.add(orderNew);
        fragments.add(orderNew1);


        mAdapter = new MyPageAdapter(getSupportFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        //预加载
        vp.setOffscreenPageLimit(mTab.size() - 1);
        //切换
        vp.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }
}
