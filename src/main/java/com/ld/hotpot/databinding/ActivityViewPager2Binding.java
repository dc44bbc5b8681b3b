/*
 * Inflates the view-pager layout and keeps its root frame and pager, so callers reach both without
 * repeated lookups; call inflate, then attach getRoot() to a parent.
 */
package com.ld.hotpot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.ld.hotpot.R;

/**
 * View binding for activity_view_pager2.xml, in the form the view-binding generator produces.
 */
public final class ActivityViewPager2Binding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager2 viewPager2;

    private ActivityViewPager2Binding(@NonNull FrameLayout rootView, @NonNull ViewPager2 viewPager2) {
        this.rootView = rootView;
        this.viewPager2 = viewPager2;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityViewPager2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, the inflated tree stays detached until the caller attaches
        // getRoot().
        View root = inflater.inflate(R.layout.activity_view_pager2, null, false);
        // The cast holds only while the layout's root element is a FrameLayout; otherwise it
        // throws ClassCastException.
        return new ActivityViewPager2Binding((FrameLayout) root, root.findViewById(R.id.view_pager2));
    }
}
