/*
 * Hosts three paged share-detail lists, one per state "1", "2" and "3", as tabs of a ViewPager,
 * and shows two income totals above them. Each child list gets the type set on this fragment, so
 * setType must be called before the view is created. The totals load once on creation and again
 * whenever a child list posts a "refresh" event during pull-to-refresh.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.hutool.core.util.ObjectUtil;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseFragment;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import tablayout.SlidingTabLayout;

public class FragmentShareDetails extends BaseFragment  {

    protected View rootView;
    protected SlidingTabLayout tab;
    MyPageAdapter mAdapter;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;
    protected TextView tvYgsr;
    protected TextView tvYdz;
    private String type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_share_details, null);
        // Paired with unregister in onDestroy; onRefresh receives the children's refresh events
        // only while registered.
        EventBus.getDefault().register(this);
        initView(v);
        initTab();
        getData();
        return v;
    }
    private void initView(View v) {
        tab = v.findViewById(R.id.tab);
        vp = v.findViewById(R.id.vp);
        tvYgsr = v.findViewById(R.id.tv_ygsr);
        tvYdz = v.findViewById(R.id.tv_ydz);
    }
    public void setType(String type) {
        this.type = type;
    }
    /**
     * Titles and children are added in the same order, so tab index i shows the list for state
     * i+1.
     */
    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("待到账");
        mTab.add("已到账");
        mTab.add("退款订单");
        FragmentShareDetail fragmentShareDetail1 = new FragmentShareDetail();
        // Copies the current type, so a later setType does not reach children already built.
        fragmentShareDetail1.setType(type);
        fragmentShareDetail1.setState("1");
        FragmentShareDetail fragmentShareDetail2 = new FragmentShareDetail();
        fragmentShareDetail2.setType(type);
        fragmentShareDetail2.setState("2");
        FragmentShareDetail fragmentShareDetail3 = new FragmentShareDetail();
        fragmentShareDetail3.setType(type);
        fragmentShareDetail3.setState("3");
        fragments.add(fragmentShareDetail1);
        fragments.add(fragmentShareDetail2);
        fragments.add(fragmentShareDetail3);
         mAdapter = new MyPageAdapter(getChildFragmentManager(), fragments, mTab);
         vp.setAdapter(mAdapter);
        tab.setViewPager(vp);
        // With three tabs the limit is 2, which keeps every child page alive instead of recreating
        // it when swiping.
        vp.setOffscreenPageLimit(mTab.size() - 1);
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        // Sends no parameters; both totals come from the "data" object of the response.
        new InternetRequestUtils(getActivity()).post(params, "https://api.example/user/share/queryTotalPartnerIncome", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int resultCode, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    tvYgsr.setText(dataObject.getString("estimateIncome"));
                    tvYdz.setText(dataObject.getString("arrivalIncome"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe
    public void onRefresh(String event) {
        // Any other String event on the bus is ignored.
        if (ObjectUtil.equals(event, "refresh"))
         getData();
    }
}
