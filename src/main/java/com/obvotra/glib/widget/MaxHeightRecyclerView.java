/*
 * Caps the height the parent offers before the normal RecyclerView measure runs, so the list wraps
 * its rows up to the cap.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView no taller than android:maxHeight (half the screen when unset); past that it
 * scrolls.
 */
public class MaxHeightRecyclerView extends RecyclerView {
    private final int maxHeight;

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        // android:maxHeight in pixels, read once; the default is half the screen height, e.g. 1200
        // px on a 2400 px screen.
        maxHeight = a.getDimensionPixelSize(0, getResources().getDisplayMetrics().heightPixels / 2);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(heightSpec);
        // An unbounded spec, or one above the cap, becomes AT_MOST the cap; a smaller bounded spec
        // is kept, so a tighter parent limit wins.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
