/*
 * Stand-in for ConsecutiveScroller's ConsecutiveScrollerLayout: a NestedScrollView that stacks the
 * children from the layout in a vertical LinearLayout, with the scroll-to-child calls.
 */
package com.donkingliang.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

/**
 * Extends NestedScrollView and wraps the children in one vertical LinearLayout, unlike the
 * library's layout, which is a ViewGroup laying out its children itself.
 */
public class ConsecutiveScrollerLayout extends NestedScrollView {
    private final LinearLayout content;

    public ConsecutiveScrollerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        super.addView(content, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    /** Children from the layout go into the vertical LinearLayout, keeping margins and gravity. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        LinearLayout.LayoutParams lp = params instanceof MarginLayoutParams
                ? new LinearLayout.LayoutParams((MarginLayoutParams) params) : new LinearLayout.LayoutParams(params);
        if (params instanceof FrameLayout.LayoutParams) {
            lp.gravity = ((FrameLayout.LayoutParams) params).gravity;
        }
        content.addView(child, index, lp);
    }

    public void smoothScrollToChild(View child) {
        smoothScrollTo(0, child.getTop());
    }

    public void smoothScrollToChildWithOffset(View child, int offset) {
        smoothScrollTo(0, child.getTop() - offset);
    }
}
