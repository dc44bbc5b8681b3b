/*
 * Builds the hot pot order screen as a five-tab ViewPager. Four tabs are FragmentHotPotOrder lists
 * with state filters "", 888, 1 and 0, and the second tab is a FragmentTable. Titles and fragments
 * are added in matching order.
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

//火锅订单
public class FragmentHotPotOrders extends BaseFragment {

    protected ViewPager vp;
    protected SlidingTabLayout tab;
    List<String> mTab;
    MyPageAdapter mAdapter;
    ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view.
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
        mTab.add("拼桌中");
        mTab.add("待付款");
        mTab.add("待使用");
        mTab.add("已完成");
        FragmentHotPotOrder all = new FragmentHotPotOrder();
        all.setType("");
        // The second tab shows FragmentTable, not an order list, so it gets no state code.
        FragmentTable table = new FragmentTable();
        FragmentHotPotOrder dfk = new FragmentHotPotOrder();
        dfk.setType("888");
        FragmentHotPotOrder dst = new FragmentHotPotOrder();
        dst.setType("1");
        FragmentHotPotOrder ykq = new FragmentHotPotOrder();
        ykq.setType("0");
        fragments.add(all);
        fragments.add(table);
        fragments.add(dfk);
        fragments.add(dst);
        fragments.add(ykq);

        mAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, mTab);
        vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // A limit of 4 keeps all five pages alive across tab switches.
        vp.setOffscreenPageLimit(mTab.size() - 1);
        // Opens on the tab index passed as the "hPos" extra by the launching activity, or the
        // first tab when it is absent. ViewPager clamps an out-of-range index to the valid tabs.
        vp.setCurrentItem(getActivity().getIntent().getIntExtra("hPos",0));
    }
}
