/*
 * Checks that YDividerItemDecoration reserves room only on the side its builder enables, one line
 * wide. The expected width is the 1dp line in pixels, ceil(density): density 1.0 gives 1 and 1.5
 * gives 2. SettingActivity is only built, not created, and serves for resources and its divider.
 * offsets() asks a decoration for the offsets of a detached row in a fresh RecyclerView.
 */
package com.obvotra.glib.divideritemdecoration;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.activity.user.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DividerTest {

    @Test
    public void linesTakeRoomOnlyOnTheSideTheBuilderNames() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).get();
        int px = (int) Math.ceil(activity.getResources().getDisplayMetrics().density);

        // BaseActivity's list divider: a 1dp line above every row
        Rect top = offsets((YDividerItemDecoration) activity.getDecoration(), activity);
        assertEquals(new Rect(0, px, 0, 0), top);

        // DamSeeActivity: a 1dp line below each row while there are rows, none otherwise
        assertEquals(new Rect(0, 0, 0, px), offsets(below(true), activity));
        assertEquals(new Rect(0, 0, 0, 0), offsets(below(false), activity));
    }

    private static YDividerItemDecoration below(boolean rows) {
        return new YDividerItemDecoration(RuntimeEnvironment.getApplication()) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                // The first argument turns the bottom line on or off, so false must give an
                // all-zero Rect.
                return new Y_DividerBuilder().setBottomSideLine(rows, 0xffdddddd, 1, 15, 15).create();
            }
        };
    }

    private static Rect offsets(RecyclerView.ItemDecoration decoration, SettingActivity activity) {
        RecyclerView list = new RecyclerView(activity);
        View row = new View(activity);
        row.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
        Rect out = new Rect();
        // The row's 10×10 layout params are set only so getItemOffsets has a
        // RecyclerView.LayoutParams to read.
        decoration.getItemOffsets(out, row, list, new RecyclerView.State());
        return out;
    }
}
