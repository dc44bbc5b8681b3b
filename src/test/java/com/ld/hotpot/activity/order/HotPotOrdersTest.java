/*
 * Drives the hot pot order screens under Robolectric: the order and table tabs, cancelling or
 * paying an unpaid order from the list or its detail, and what a table order's detail shows.
 * unpaidMeal makes a fresh unpaid order by confirming a set meal without ever creating the
 * cashier. allTab and detail open the list or the detail and wait for its data before returning.
 * Each test that cancels or pays logs in with a phone number of its own, so its new order is the
 * first row of the all tab.
 */
package com.ld.hotpot.activity.order;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.food.ConfirmFoodsActivity;
import com.ld.hotpot.activity.food.TableJobsTest;
import com.ld.hotpot.activity.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HotPotOrdersTest {
    /** A new user who ordered the single set meal (49.00) and left the cashier unpaid; returns the order id. */
    static String unpaidMeal(String phone) {
        ScreenDriver.logIn(phone);
        ConfirmFoodsActivity confirm = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), ConfirmFoodsActivity.class).putExtra("id", "F3"));
        TextView title = confirm.findViewById(R.id.tv_title);
        waitFor("meal", () -> title.getText().length() > 0);
        confirm.findViewById(R.id.btn_confirm).performClick();
        // Only peeks at the started cashier intent, so it is still there to read. The cashier is
        // never created, which leaves the order unpaid.
        waitFor("order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        String response = shadowOf(confirm).getNextStartedActivity().getStringExtra("response");
        // Pulls the id out of the JSON response, so that {"id":"abc"} gives abc. Because of the
        // greedy .* in front, the last "id" string wins if there are several.
        return response.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
    }

    static FragmentHotPotOrders hotPot(OrdersActivity orders) {
        // The hot pot container is found by its fragment tag, not by position.
        return (FragmentHotPotOrders) orders.getSupportFragmentManager().findFragmentByTag("hotPot");
    }

    static FragmentHotPotOrder allTab() {
        OrdersActivity orders = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), OrdersActivity.class).putExtra("tag", "hotPot"));
        FragmentHotPotOrder all = (FragmentHotPotOrder) hotPot(orders).fragments.get(0);
        // The all tab is returned only once its adapter is set, that is after its first load.
        waitFor("orders", () -> all.adapter != null);
        return all;
    }

    static FoodsOrderDetailActivity detail(String orderId) {
        FoodsOrderDetailActivity detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), FoodsOrderDetailActivity.class).putExtra("orderId", orderId));
        // ptDetail holds the fetched order, so the detail's fields are read only after it is set.
        waitFor("order", () -> detail.ptDetail != null);
        return detail;
    }

    static RecyclerView list(Fragment tab) {
        return tab.getView().findViewById(R.id.recycle_view);
    }

    /**
     * Switches tabs by clicking the tab whose text is title, then idles so that tab's fragment is
     * created and starts loading.
     */
    private static void tapTab(OrdersActivity orders, String title) {
        ScreenDriver.clickText(hotPot(orders).tab, title);
        ScreenDriver.idle();
    }

    @Test
    public void ordersAndTablesShowByState() {
        ScreenDriver.logIn("13800000003");
        FragmentHotPotOrder all = allTab();
        assertEquals(List.of("订单编号：O1007", "待使用", "双人套餐", "规格参数：2-3人", "¥49.50", "x1"), texts(item(list(all), 0)));

        OrdersActivity orders = (OrdersActivity) all.getActivity();
        tapTab(orders, "拼桌中");
        // In fragments, the table tab is index 1 and the unpaid tab index 2.
        FragmentTable tables = (FragmentTable) hotPot(orders).fragments.get(1);
        waitFor("tables", () -> tables.adapter != null);
        assertEquals(List.of("一号店", "四人套餐", "¥49.75", "进度：2/4", "拼桌中"), texts(item(list(tables), 0)));
        // Tapping a table row opens that table by its batchId, B1 here.
        item(list(tables), 0).performClick();
        assertEquals("B1", shadowOf(orders).getNextStartedActivity().getStringExtra("batchId"));

        tapTab(orders, "待付款");
        FragmentHotPotOrder unpaid = (FragmentHotPotOrder) hotPot(orders).fragments.get(2);
        waitFor("unpaid", () -> unpaid.adapter != null);
        assertEquals(0, unpaid.adapter.getData().size());
    }

    @Test
    public void anUnpaidOrderIsCancelledFromTheList() {
        String id = unpaidMeal("13911000031");
        FragmentHotPotOrder all = allTab();
        View row = item(list(all), 0);
        // The new order is the top row, showing its id and the unpaid state.
        assertEquals(List.of("订单编号：" + id, "待支付"), texts(row).subList(0, 2));
        row.findViewById(R.id.btn_qxdd).performClick();
        // Order state 3 is what a cancelled order reports. The row's state label follows once the
        // adapter data is updated.
        waitFor("cancelled", () -> all.adapter.getData().get(0).getOrderState() == 3);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", texts(item(list(all), 0)).get(1));
    }

    @Test
    public void theDetailCancelsAndATableShareIsRefused() {
        String id = unpaidMeal("13911000032");
        FoodsOrderDetailActivity detail = detail(id);
        // The bottom bar with cancel and pay shows while the order is unpaid and hides once its
        // state turns 3.
        assertEquals(View.VISIBLE, detail.llBottom.getVisibility());
        detail.btnFirst.performClick();
        waitFor("cancelled", () -> detail.ptDetail.getOrderState() == 3);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.llBottom.getVisibility());

        // Switches to another user to try the table share O1008. Cancelling it is refused with a
        // toast, and its state stays 888.
        ScreenDriver.logIn("13800000004");
        FoodsOrderDetailActivity share = detail("O1008");
        share.btnFirst.performClick();
        waitFor("refusal", () -> "该订单不可取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(888, share.ptDetail.getOrderState());
    }

    @Test
    public void anUnpaidOrderGoesToTheCashierFromListOrDetail() {
        String id = unpaidMeal("13911000033");
        FragmentHotPotOrder all = allTab();
        // peekNextStartedActivity leaves the intent in place, so ScreenDriver.next can then open
        // that same cashier.
        item(list(all), 0).findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(all.getActivity()).peekNextStartedActivity();
        assertEquals(List.of(id, "49.00"), List.of(pay.getStringExtra("id"), pay.getStringExtra("orderRealMoney")));
        // Hot pot orders reach the cashier with order type 803, while goods orders use 801.
        assertEquals(803, pay.getIntExtra("orderType", 0));
        PayActivity cashier = ScreenDriver.next(all.getActivity());
        assertEquals("¥49.00", ((TextView) cashier.findViewById(R.id.tv_price)).getText().toString());

        FoodsOrderDetailActivity detail = detail(id);
        // In the detail, btnSecond is the pay button, just as btnFirst cancels in the test above.
        detail.btnSecond.performClick();
        pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(List.of(PayActivity.class.getName(), id, "49.00"), List.of(pay.getComponent().getClassName(), pay.getStringExtra("id"), pay.getStringExtra("orderRealMoney")));
    }

    @Test
    public void aTableOrderShowsStoreTableAndItsCode() {
        ScreenDriver.logIn();
        // For table order O1004, the detail shows 99.00 in tvPrice apart from 49.50 in tvAllPrice,
        // and the progress reads 2/2.
        FoodsOrderDetailActivity detail = detail("O1004");
        assertEquals(List.of("双人套餐", "规格参数：2-3人", "¥99.00", "2/2"), List.of(detail.tvTitle.getText().toString(),
                detail.tvTag.getText().toString(), detail.tvPrice.getText().toString(), detail.tvNum.getText().toString()));
        assertEquals(List.of("一号店", "大厅A02", "O1004", "49.50", "1份"), List.of(detail.tvStoreName.getText().toString(),
                detail.btnLocation.getText().toString(), detail.tvOrderNo.getText().toString(), detail.tvAllPrice.getText().toString(), detail.tvNum2.getText().toString()));
        // The code line puts four spaces between its label and the six-digit code.
        assertEquals("核销券码    730155", detail.tvCode.getText().toString());
        assertEquals(List.of("牛油锅底", "x1", "¥39.00"), texts(item(detail.userList1, 0)));
        assertEquals(View.GONE, detail.llBottom.getVisibility());
        // The call button dials the store's number as a tel: URI.
        detail.btnCall.performClick();
        assertEquals("tel:0755-00000001", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void tappingTheOrderNumberCopiesIt() {
        ScreenDriver.logIn();
        FoodsOrderDetailActivity detail = detail("O1003");
        // Tapping the order number copies it to the clipboard and confirms with a toast.
        detail.tvOrderNo.performClick();
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("O1003", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
