/*
 * Title bar built in code rather than from XML. The constructor adds three children to a
 * RelativeLayout: a fixed-width icon at the left edge, a bold single-line title centred in the
 * whole bar and a padded FrameLayout at the right edge. The setters only change those children.
 * setRightText and setRightIcon each build a view and hand it to setRightView, which replaces
 * whatever the right area held.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Title bar: an icon button on the left, a title in the centre and one action on the right (a
 * text, an icon or any view). Its children have no ids, so they never shadow ids of the screen.
 */
public class ActionBar extends RelativeLayout {
    private final ImageView left;
    private final TextView center;
    private final FrameLayout right;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At least 44 dp tall; both side areas match the bar's full height.
        setMinimumHeight(dp(44));
        left = new ImageView(context);
        left.setScaleType(ImageView.ScaleType.CENTER);
        // The left button is a 44 dp wide touch area with its icon centred, filling the bar's
        // height.
        LayoutParams lp = new LayoutParams(dp(44), LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(left, lp);

        center = new TextView(context);
        center.setTextColor(Color.BLACK);
        center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        center.setTypeface(Typeface.DEFAULT_BOLD);
        center.setSingleLine(true);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than between the side areas, so the title stays centred
        // whatever width the right action has.
        lp.addRule(CENTER_IN_PARENT);
        addView(center, lp);

        right = new FrameLayout(context);
        // The 15 dp side padding widens the right click target beyond the action's own bounds.
        right.setPadding(dp(15), 0, dp(15), 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(right, lp);
    }

    public void setLeftIcon(int resId, OnClickListener listener) {
        left.setImageResource(resId);
        left.setOnClickListener(listener);
    }

    public void setCenterText(String text) {
        center.setText(text);
    }

    /**
     * @param colorRes a color resource id
     */
    public void setCenterTextColor(int colorRes) {
        center.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightText(String text, OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(0xff333333);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setRightView(tv, listener);
    }

    public void setRightIcon(int resId, OnClickListener listener) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        setRightView(iv, listener);
    }

    /**
     * Replaces the right action with the view, centred vertically; the whole right area is the
     * click target.
     */
    public void setRightView(View view, OnClickListener listener) {
        // Only one right action at a time: any earlier view is dropped.
        right.removeAllViews();
        // Existing layout params keep their width and height, copied into FrameLayout params so
        // that gravity can be set on them.
        FrameLayout.LayoutParams lp = view.getLayoutParams() == null
                ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                : new FrameLayout.LayoutParams(view.getLayoutParams());
        lp.gravity = Gravity.CENTER_VERTICAL;
        right.addView(view, lp);
        // The listener goes on the container, not on the view, so taps in the padding count too.
        right.setOnClickListener(listener);
    }

    private int dp(float dp) {
        // dp to whole pixels, rounded to nearest; e.g. 44 dp at density 3 is 132 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
