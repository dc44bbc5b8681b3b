/*
 * Drives the goods-order screens end to end under Robolectric: the order list by state tab,
 * paging, which side shows after a recreate, the order detail, confirming receipt and the
 * logistics screen. The private helpers chain together. goodsTabs opens the orders screen on its
 * goods side, tab switches the pager and waits for that tab's orderData, and card finds one
 * order's row in the bound list. detail opens a detail screen and waits for its data. Each test
 * logs in first, because every screen here reads the logged-in user's orders.
 */
package com.ld.hotpot.activity.order;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.later;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.market.MarketConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsOrderJobsTest {

    /**
     * The cast holds only while the "goods" tag leaves the goods container at index 0 of
     * mFragmentList.
     */
    private static FragmentGoodsOrders goodsTabs() {
        OrdersActivity orders = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("tag", "goods"));
        return (FragmentGoodsOrders) orders.mFragmentList.get(0);
    }

    /**
     * Returns the goods pager's tab at index once its orders have loaded. Index 0 is the all tab
     * and 1 to 4 follow the titles checked in the first test, so index 3 is the awaiting-receipt
     * tab.
     */
    private static FragmentGoodsOrder tab(FragmentGoodsOrders tabs, int index) {
        tabs.vp.setCurrentItem(index);
        // later() runs between switching and reading fragments, so the switch has been handled and
        // the fragment at index exists before it is read.
        later();
        FragmentGoodsOrder tab = (FragmentGoodsOrder) tabs.fragments.get(index);
        // orderData stays null until the tab's first load returns, so waiting on it keeps callers
        // from reading a list that is not there yet.
        waitFor("tab " + index, () -> tab.orderData != null);
        // The second later() gives the list a turn to bind rows for the new data before card reads
        // them.
        later();
        return tab;
    }

    /**
     * Finds the row for orderId by its position in orderData, which assumes the list shows orders
     * in the same order. With no match it fails the test with an AssertionError instead of
     * returning null.
     */
    private static View card(FragmentGoodsOrder tab, String orderId) {
        RecyclerView list = tab.getView().findViewById(R.id.recycle_view);
        for (int i = 0; i < tab.orderData.size(); i++) {
            if (tab.orderData.get(i).getId().equals(orderId)) {
                return item(list, i);
            }
        }
        throw new AssertionError("no card " + orderId);
    }

    /**
     * Opens the detail for orderId and returns it only once its orderData, null until the order is
     * fetched, has arrived.
     */
    private static GoodsOrderDetailActivity detail(String orderId) {
        GoodsOrderDetailActivity detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsOrderDetailActivity.class).putExtra("orderId", orderId));
        waitFor("order " + orderId, () -> detail.orderData != null);
        return detail;
    }

    @Test
    public void ordersAreListedByStateWithTheirActions() {
        ScreenDriver.logIn();
        FragmentGoodsOrders tabs = goodsTabs();
        // The titles must come in this order, since tab() addresses them by index.
        assertEquals(List.of("全部", "待付款", "待发货", "待收货", "已完成"), texts(tabs.tab));
        // Tab 1 is the unpaid tab. There the default user's unpaid O1002 offers cancel and pay
        // buttons.
        View unpaid = card(tab(tabs, 1), "O1002");
        assertEquals(List.of("订单编号：O1002", "待支付", "麻酱蘸料", "规格参数：250g", "¥15.90", "x1", "取消订单", "去支付"), texts(unpaid));
        View shipped = card(tab(tabs, 3), "O1001");
        assertEquals(List.of("订单编号：O1001", "已发货", "牛油锅底", "规格参数：500g", "¥39.90", "x1", "物流信息", "确认收货"), texts(shipped));
        // Tapping the card itself opens the detail instead of acting on the order.
        // getNextStartedActivity consumes that intent.
        shipped.performClick();
        Intent open = shadowOf(tabs.getActivity()).getNextStartedActivity();
        assertEquals(GoodsOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("O1001", open.getStringExtra("orderId"));
    }

    @Test
    public void ordersBeyondTheFirstTenLoadOnPullingUp() {
        ScreenDriver.logIn();
        // Places nine more one-item orders of SKU K1. With the two the default user already has,
        // that makes 11, one more than the first page of 10 holds.
        for (int i = 0; i < 9; i++) {
            MarketConfirmActivity confirm = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MarketConfirmActivity.class)
                    .putExtra("goodsSkuId", "K1").putExtra("buyNum", "1").putExtra("buyType", "buy"));
            TextView total = confirm.findViewById(R.id.tv_price_all);
            // The submit button is pressed only once the total is shown, that is after the confirm
            // data loaded. The screen finishing marks the order as placed.
            waitFor("confirm data", () -> total.getText().length() > 0);
            confirm.findViewById(R.id.btn_up).performClick();
            waitFor("order", confirm::isFinishing);
        }
        FragmentGoodsOrder all = tab(goodsTabs(), 0);
        assertEquals(10, all.orderData.size());
        all.ptrlList.autoLoadMore();
        // later() runs inside the condition, so each poll lets the second page append. A count of
        // 11 together with isLoading false means the page arrived and the load finished.
        waitFor("next page", () -> {
            later();
            return all.orderData.size() == 11 && !all.ptrlList.isLoading();
        });
    }

    @Test
    public void afterARecreateOnlyTheChosenTabShows() {
        ScreenDriver.logIn();
        // Built through an ActivityController instead of ScreenDriver.start, so the same screen
        // can be recreated.
        ActivityController<OrdersActivity> screen = Robolectric.buildActivity(OrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("tag", "goods")).setup();
        // Switches to the hot pot side before recreating, so both fragments are in the fragment
        // manager when it restores them.
        screen.get().btnHotPot.performClick();
        // After recreate, screen.get() is a new instance, so the restored fragments are looked up
        // again by their tags.
        screen.recreate();
        OrdersActivity orders = screen.get();
        ScreenDriver.idle();
        Fragment hotPot = orders.getSupportFragmentManager().findFragmentByTag("hotPot");
        Fragment goods = orders.getSupportFragmentManager().findFragmentByTag("goods");
        // Both restored fragments exist, but only the one matching the intent's "goods" tag is
        // visible, not the hot pot side picked before the recreate.
        assertTrue(hotPot.isHidden());
        assertFalse(goods.isHidden());
        // The hot pot button still toggles the restored fragments, so they are the ones the screen
        // manages.
        orders.btnHotPot.performClick();
        ScreenDriver.idle();
        assertTrue(goods.isHidden());
        assertFalse(hotPot.isHidden());
    }

    @Test
    public void anOrdersDetailShowsItsAmountsAndStateButtons() {
        ScreenDriver.logIn();
        GoodsOrderDetailActivity shipped = detail("O1001");
        // For the shipped O1001, goods total, freight and amount paid read 39.90, 0.00 and 39.90,
        // and the two buttons are logistics and confirm receipt.
        assertEquals(List.of("已发货", "张三   13800000001", "广东省深圳市南山区科技园1号", "¥39.90", "¥0.00", "¥39.90", "O1001", "物流信息", "确认收货"),
                List.of(shipped.tvOrderState.getText().toString(), shipped.tvNamePhone.getText().toString(), shipped.tvAddress.getText().toString(),
                        shipped.tvGoodsAll.getText().toString(), shipped.tvFreight.getText().toString(), shipped.tvPayMoney.getText().toString(),
                        shipped.tvOrderNo.getText().toString(), shipped.btnFirst.getText().toString(), shipped.btnSecond.getText().toString()));
        assertTrue(texts(shipped.goodsList).contains("牛油锅底"));

        // For the unpaid O1002, the state row and the second button are hidden.
        GoodsOrderDetailActivity unpaid = detail("O1002");
        assertEquals(View.GONE, unpaid.llState.getVisibility());
        assertEquals(View.GONE, unpaid.btnSecond.getVisibility());
        assertEquals("¥6.00", unpaid.tvFreight.getText().toString());
        // Here btnFirst is the pay button. It hands the cashier the id, the amount 15.90, the type
        // "market" and order type 801.
        unpaid.btnFirst.performClick();
        Intent pay = shadowOf(unpaid).getNextStartedActivity();
        assertEquals(List.of("O1002", "15.90", "market"), List.of(pay.getStringExtra("id"), pay.getStringExtra("orderRealMoney"), pay.getStringExtra("type")));
        assertEquals(801, pay.getIntExtra("orderType", 0));
    }

    @Test
    public void receiptIsConfirmedFromTheListOrTheDetailButAStaleDetailIsRefused() {
        // A user of its own, whose awaiting-receipt tab holds O1201 and O1202, so the confirmation
        // shows as the count dropping to 1.
        ScreenDriver.logIn("13800000012");
        // This detail is opened before receipt is confirmed from the list, so it still holds O1201
        // in its shipped state.
        GoodsOrderDetailActivity stale = detail("O1201");
        FragmentGoodsOrders tabs = goodsTabs();
        FragmentGoodsOrder shipped = tab(tabs, 3);
        card(shipped, "O1201").findViewById(R.id.btn_confirm).performClick();
        later();
        // Confirming from the list reloads the tab. O1201 drops out of the shipped tab, leaving
        // only O1202.
        waitFor("list reloaded", () -> shipped.orderData.size() == 1);
        assertEquals("O1202", shipped.orderData.get(0).getId());

        // The stale detail still offers the confirm button, but the confirmation is refused with
        // the not-shipped toast.
        stale.btnSecond.performClick();
        waitFor("refusal", () -> "订单未发货".equals(ShadowToast.getTextOfLatestToast()));

        GoodsOrderDetailActivity detail = detail("O1202");
        detail.btnSecond.performClick();
        // State 4 is what a confirmed order reports. The screen then shows it as completed and
        // hides the bottom bar.
        waitFor("confirmed", () -> detail.orderData.getOrderState() == 4);
        assertEquals("已完成", detail.tvOrderState.getText().toString());
        assertEquals(View.GONE, detail.llBottom.getVisibility());
    }

    @Test
    public void logisticsShowTheCarrierAndTraces() {
        ScreenDriver.logIn();
        GoodsOrderDetailActivity shipped = detail("O1001");
        // On a shipped detail, btnFirst opens the logistics screen.
        shipped.btnFirst.performClick();
        LogisticsActivity logistics = ScreenDriver.next(shipped);
        // adapter is set only after the traces arrive, so it marks the load as done.
        waitFor("logistics", () -> logistics.adapter != null);
        assertEquals("物流单号：SF1000000001", logistics.logisticsNo.getText().toString());
        assertEquals("配送方式：顺丰速运", logistics.logisticsCompany.getText().toString());
        View first = item(logistics.tracesList, 0);
        assertEquals(List.of("快件已到达深圳南山营业点"), texts(first).subList(0, 1));
        // The first row's time text must use the ee70 color, and two traces are listed in all.
        assertEquals(logistics.getColor(R.color.ee70), ((android.widget.TextView) first.findViewById(R.id.tv_time)).getCurrentTextColor());
        assertEquals(2, logistics.adapter.getItemCount());

        // Reuses the logistics intent with the unpaid O1002. The screen only toasts that there is
        // no logistics info and never sets adapter.
        LogisticsActivity none = ScreenDriver.start(new Intent(logistics.getIntent()).putExtra("orderId", "O1002"));
        waitFor("refusal", () -> "暂无物流信息".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(none.adapter == null);
    }
}
