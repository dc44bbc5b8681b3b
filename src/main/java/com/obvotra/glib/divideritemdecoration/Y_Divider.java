/*
 * An immutable pair of optional lines, built in this package by Y_DividerBuilder and read by
 * YDividerItemDecoration.
 */
package com.obvotra.glib.divideritemdecoration;

/**
 * The lines one item gets; a null side has none. Sizes are in dp.
 */
public class Y_Divider {
    final Line top;
    final Line bottom;

    Y_Divider(Line top, Line bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    /**
     * One line's colour, thickness and side insets; its fields are final, so one Line can be
     * shared between dividers.
     */
    static class Line {
        final int color;
        final float widthDp;
        final float startPaddingDp;
        final float endPaddingDp;

        Line(int color, float widthDp, float startPaddingDp, float endPaddingDp) {
            this.color = color;
            this.widthDp = widthDp;
            this.startPaddingDp = startPaddingDp;
            this.endPaddingDp = endPaddingDp;
        }
    }
}
