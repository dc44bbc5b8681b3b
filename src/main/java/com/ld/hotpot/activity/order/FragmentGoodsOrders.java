/*
 * Builds the shop order screen as a five-tab ViewPager, each tab a FragmentGoodsOrder given its
 * own order-state filter. Tab titles and fragments are added in the same order, so index i of one
 * list goes with index i of the other.
 */
package com.ld.hotpot.activity.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

//商城订单
public class FragmentGoodsOrders extends BaseFragment {

    protected ViewPager vp;
    protected SlidingTabLayout tab;
    List<String> mTab;
    MyPageAdapter mAdapter;
    ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from whatever container the
        // system attaches it to.
        View v = inflater.inflate(R.layout.tab_layout, null);
        initView(v);
        initTab();
        return v;
    }

    private void initView(View v) {
        tab = v.findViewById(R.id.tab);
        vp = v.findViewById(R.id.vp);
    }

    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("全部");
        mTab.add("待付款");
        mTab.add("待发货");
        mTab.add("待收货");
        mTab.add("已完成");
        FragmentGoodsOrder all = new FragmentGoodsOrder();
        // An empty state stands for the all-orders tab; the others send 888, 1, 2 and 4.
        all.setType("");
        FragmentGoodsOrder dfk = new FragmentGoodsOrder();
        dfk.setType("888");
        FragmentGoodsOrder dfh = new FragmentGoodsOrder();
        dfh.setType("1");
        FragmentGoodsOrder dsh = new FragmentGoodsOrder();
        dsh.setType("2");
        FragmentGoodsOrder ywc = new FragmentGoodsOrder();
        ywc.setType("4");
        fragments.add(all);
        fragments.add(dfk);
        fragments.add(dfh);
        fragments.add(dsh);
        fragments.add(ywc);
        mAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // A limit of size minus 1, here 4, keeps all five pages alive, so each list keeps its data
        // and scroll position when the user switches tabs.
        vp.setOffscreenPageLimit(mTab.size() - 1);
    }
}
