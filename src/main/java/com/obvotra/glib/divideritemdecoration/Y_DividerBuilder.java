/*
 * Fluent builder: each side setter replaces that side's line or clears it, and create() takes the
 * current pair into a new Y_Divider.
 */
package com.obvotra.glib.divideritemdecoration;

public class Y_DividerBuilder {
    /**
     * Null until set, so a side that is never configured has no line.
     */
    private Y_Divider.Line top;
    private Y_Divider.Line bottom;

    /**
     * A line above the item, widthDp thick, inset by the paddings from its left and right edges.
     * isHave false means no line.
     */
    public Y_DividerBuilder setTopSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        top = isHave ? new Y_Divider.Line(color, widthDp, startPaddingDp, endPaddingDp) : null;
        return this;
    }

    /**
     * Same as setTopSideLine, below the item.
     */
    public Y_DividerBuilder setBottomSideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        bottom = isHave ? new Y_Divider.Line(color, widthDp, startPaddingDp, endPaddingDp) : null;
        return this;
    }

    /**
     * The builder can still be changed after this, and earlier dividers keep their own lines,
     * since Line objects are never modified.
     */
    public Y_Divider create() {
        return new Y_Divider(top, bottom);
    }
}
