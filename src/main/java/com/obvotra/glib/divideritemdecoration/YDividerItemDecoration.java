/*
 * Abstract RecyclerView decoration: a subclass supplies a Y_Divider for each adapter position.
 * getItemOffsets turns its line widths into top and bottom spacing, and onDraw paints each line
 * inside that spacing.
 */
package com.obvotra.glib.divideritemdecoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws, for each item, the lines its getDivider describes, and reserves their thickness as item
 * offsets so a line never covers the item.
 */
public abstract class YDividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Pixels per dp, read once at construction.
     */
    private final float density;
    /**
     * One Paint is reused for every line, and its colour is set before each draw.
     */
    private final Paint paint = new Paint();

    public YDividerItemDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public abstract Y_Divider getDivider(int itemPosition);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For an item being removed the position can be RecyclerView.NO_POSITION, -1, and
        // getDivider then receives -1.
        Y_Divider divider = getDivider(parent.getChildAdapterPosition(view));
        outRect.set(0, px(divider.top), 0, px(divider.bottom));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Y_Divider divider = getDivider(parent.getChildAdapterPosition(child));
            // The top line fills the offset above the child: with density 2 and widthDp 1, it runs
            // from getTop() - 2 to getTop().
            draw(c, child, divider.top, child.getTop() - px(divider.top));
            // The bottom line starts at the child's bottom edge, inside the bottom offset.
            draw(c, child, divider.bottom, child.getBottom());
        }
    }

    private void draw(Canvas c, View child, Y_Divider.Line line, int top) {
        if (line == null) {
            return;
        }
        paint.setColor(line.color);
        c.drawRect(child.getLeft() + line.startPaddingDp * density, top,
                child.getRight() - line.endPaddingDp * density, top + px(line), paint);
    }

    /**
     * Thickness in whole pixels, rounded up so a 0.5dp line is never 0.
     */
    private int px(Y_Divider.Line line) {
        // e.g. 0.5dp at density 1.5 is 0.75, rounded up to 1px.
        return line == null ? 0 : (int) Math.ceil(line.widthDp * density);
    }
}
