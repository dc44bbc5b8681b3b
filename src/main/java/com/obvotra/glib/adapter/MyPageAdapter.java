/*
 * FragmentPagerAdapter backed by two lists owned by the caller, giving one fragment and one title
 * per position.
 */
package com.obvotra.glib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per fragment, titled from titles at the same index. Uses the legacy behaviour so the
 * pages still get setUserVisibleHint, which they rely on to load when shown.
 */
public class MyPageAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private List<String> titles;

    public MyPageAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        // The lists are kept by reference, not copied, so the caller's later changes show through
        // once notifyDataSetChanged is called.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be at least as long as fragments, or this throws for the extra positions.
        return titles.get(position);
    }
}
