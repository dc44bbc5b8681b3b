/*
 * Tests the commission details opened from the share centre: the totals fragment, its pending list
 * and its refunded list. The screen's first fragment holds the totals and its own tab fragments,
 * and list() reaches their lists by position. Rows are checked for their names, amounts and rate,
 * and for which of the time, refund and ll_tcbj parts they show.
 */
package com.ld.hotpot.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailActivityTest {

    @Test
    public void theCentreOpensCommissionTotalsAndPendingAndRefundedRows() {
        ScreenDriver.logIn();
        ShareCenterActivity centre = ScreenDriver.open(ShareCenterActivity.class);
        centre.findViewById(R.id.btn_share_detail).performClick();
        ShareDetailActivity detail = ScreenDriver.next(centre);
        FragmentShareDetails totals = (FragmentShareDetails) detail.fragments.get(0);
        // The totals arrive by request, so the test waits for a non-empty tvYdz before reading it.
        ScreenDriver.waitFor("totals", () -> totals.tvYdz.length() > 0);
        assertEquals("8.94", totals.tvYdz.getText().toString());
        assertTrue(totals.tvYgsr.getText().toString().matches("\\d+\\.\\d\\d"));

        RecyclerView pending = list(totals, 0);
        ScreenDriver.waitFor("pending", () -> ScreenDriver.texts(pending).contains("四人套餐"));
        View row = ScreenDriver.item(pending, 0);
        List<String> texts = ScreenDriver.texts(row);
        assertTrue(texts.toString(), texts.containsAll(List.of("李四", "直推", "199.00", "19.90", "10%")));
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().endsWith(" 付款"));
        // isShown also needs every parent to be visible, so this assertion holds whether ll_refund
        // itself or one of its containers is hidden.
        assertFalse(row.findViewById(R.id.ll_refund).isShown());

        ScreenDriver.clickText(totals.tab, "退款订单");
        // Tab position 2 is the refunded list, and position 0 is the pending list.
        RecyclerView refunded = list(totals, 2);
        ScreenDriver.waitFor("refunds", () -> ScreenDriver.texts(refunded).contains("双人套餐"));
        row = ScreenDriver.item(refunded, 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_return_time)).getText().toString().endsWith("退款"));
        assertTrue(row.findViewById(R.id.ll_refund).isShown());
        assertFalse(row.findViewById(R.id.ll_tcbj).isShown());
    }

    /**
     * The tab fragment's view must already exist here, or getView returns null.
     */
    private static RecyclerView list(FragmentShareDetails totals, int tab) {
        return totals.fragments.get(tab).getView().findViewById(R.id.recycle_view);
    }
}
