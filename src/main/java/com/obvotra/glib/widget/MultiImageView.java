/*
 * Custom ViewGroup that lays a list of image URLs out as a grid. setList replaces the children
 * with one centre-cropped ImageView per entry and starts a Glide load for each. onMeasure derives
 * a square cell size from the width and sizes the grid to its rows, and onLayout places each child
 * by its index using the same cell size. Clicks go to the single listener set through
 * setOnItemClickListener.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The images of a list as square cells, three to a row with 4dp gaps; tapping a cell reports it
 * with its index in the list.
 */
public class MultiImageView extends ViewGroup {
    private static final int COLUMNS = 3;
    private final int gap;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4 dp gap in whole pixels, rounded to nearest.
        gap = (int) (4 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setList(List<String> list) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int position = i;
            iv.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after setList still receives
                // clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            addView(iv);
            Glide.with(getContext()).load(list.get(i)).into(iv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private int cellSize() {
        // Three cells and two gaps fill the inner width; e.g. 1080 px wide, no padding, 11 px gap
        // gives (1080 − 22) / 3 = 352 px, with the remainder left unused. The size is never
        // negative.
        return Math.max(0, (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is set first because cellSize reads getMeasuredWidth.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
        int cell = cellSize();
        // Rows are rounded up; e.g. 7 images give 3 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // E.g. 3 rows of 352 px with 11 px gaps and no padding give 1078 px; an empty list gives 0
        // and ignores padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            // Column is index mod 3 and row is index div 3, so index 4 sits in row 1, column 1.
            int left = getPaddingLeft() + i % COLUMNS * (cell + gap);
            int top = getPaddingTop() + i / COLUMNS * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
