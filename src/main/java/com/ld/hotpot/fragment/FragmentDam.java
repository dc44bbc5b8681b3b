/*
 * Inflates the layout, wires the two header buttons to open the viewers screen and the publishing
 * screen, and fills a ViewPager with three child fragments shown under a sliding tab strip. Titles
 * and fragments are added in matching order because the adapter pairs them by index.
 */
package com.ld.hotpot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvotra.glib.adapter.MyPageAdapter;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.dam.DamSeeActivity;
import com.ld.hotpot.activity.dam.FragmentArticle;
import com.ld.hotpot.activity.dam.FragmentFollow;
import com.ld.hotpot.activity.dam.FragmentRecommend;
import com.ld.hotpot.activity.dam.ReleaseDamActivity;
import com.ld.hotpot.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import tablayout.SlidingTabLayout;

/**
 * 达人: recommended, followed and article tabs, with entries to publishing and to who viewed me.
 */
public class FragmentDam extends BaseFragment implements View.OnClickListener {
    protected SlidingTabLayout tab;
    protected ViewPager vp;
    List<String> mTab;
    ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dam, null);
        tab = v.findViewById(R.id.tab);
        vp = v.findViewById(R.id.vp);
        v.findViewById(R.id.btn_see).setOnClickListener(this);
        v.findViewById(R.id.btn_release).setOnClickListener(this);
        initTab();
        return v;
    }

    /**
     * Called from onCreateView after vp and tab are found; both lists are rebuilt each time the
     * view is created.
     */
    private void initTab() {
        mTab = new ArrayList<>();
        fragments = new ArrayList<>();
        mTab.add("推荐");
        mTab.add("关注");
        mTab.add("文章");
        fragments.add(new FragmentRecommend());
        fragments.add(new FragmentFollow());
        fragments.add(new FragmentArticle());
        // Uses the child fragment manager, since the pages live inside this fragment and must
        // follow its lifecycle.
        vp.setAdapter(new MyPageAdapter(getChildFragmentManager(), fragments, mTab));
        // Bound after the adapter is set, so the strip has pages and titles to show.
        tab.setViewPager(vp);
        // A limit of 2 for three tabs keeps every page alive next to the current one, so switching
        // tabs never recreates a page.
        vp.setOffscreenPageLimit(mTab.size() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_see) {
            startActivity(DamSeeActivity.class);
        } else if (v.getId() == R.id.btn_release) {
            startActivity(ReleaseDamActivity.class);
        }
    }
}
