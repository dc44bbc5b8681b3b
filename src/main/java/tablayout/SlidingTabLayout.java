/*
 * Horizontal tab strip bound to a ViewPager. setViewPager builds one text tab per adapter page
 * inside a LinearLayout that fills the scroll view. It links tab clicks to the pager, and the
 * pager's page selection back to select. select restyles every tab, scrolls the chosen one toward
 * the centre and triggers onDraw, which paints the indicator under the tab at index selected.
 */
package tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tabs, one per page of a ViewPager and titled from its adapter. Tapping a tab
 * shows its page; the selected page's tab is dark and bold with an orange line under it.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xff333333;
    private static final int UNSELECTED_COLOR = 0xff999999;
    private final LinearLayout tabs;
    private final Paint indicatorPaint = new Paint();
    private int selected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the row to the view's width when the tabs are narrower, so their
        // weights can share the spare room.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // The indicator is painted in onDraw, which has to run for this view.
        setWillNotDraw(false);
        indicatorPaint.setColor(0xffff6b21);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Call after the pager has its adapter.
     */
    public void setViewPager(ViewPager vp) {
        tabs.removeAllViews();
        for (int i = 0; i < vp.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(vp.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(12), 0, dp(12), 0);
            final int position = i;
            tab.setOnClickListener(v -> vp.setCurrentItem(position));
            // Weight 1 with wrap width: each tab keeps its text width, and any spare width in the
            // row is shared evenly among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Styles the tabs for the pager's current page straight away, since no page-selected event
        // arrives for it.
        select(vp.getCurrentItem());
    }

    private void select(int position) {
        // Stored for onDraw, which reads it on every draw.
        selected = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Puts the tab's centre at the view's centre; e.g. a tab at left 500 and 100 wide, in
            // a 400 px view, gives x = 500 − 150 = 350. HorizontalScrollView clamps the target to
            // its scroll range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Requests a redraw of this view so the indicator moves; the tabs' colour changes only
        // redraw the tabs.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(selected);
        if (tab != null) {
            // A bar 20 dp wide centred under the tab and 2 dp tall at the bottom edge. It is drawn
            // in scrolled content coordinates, so it moves with the tabs.
            int center = tab.getLeft() + tab.getWidth() / 2;
            canvas.drawRect(center - dp(10), getHeight() - dp(2), center + dp(10), getHeight(), indicatorPaint);
        }
    }

    private int dp(float dp) {
        // dp to whole pixels, rounded to nearest; e.g. 12 dp at density 2 is 24 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
