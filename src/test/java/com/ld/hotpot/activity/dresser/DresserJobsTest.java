/*
 * Tests the upgrade package page: sharing it as a poster, buying it for pickup or for delivery and
 * paying by balance, and the form's rules for pickup and for a missing address. Purchases leave
 * the page through a dialog or the confirm form and always end at the cashier. cashier() checks
 * the cashier for the package's order type and its price of 199.00. Dialog steps act on whatever
 * dialog is on top at that moment, so top() is called again after each one opens.
 */
package com.ld.hotpot.activity.dresser;

import static com.ld.hotpot.ScreenDriver.clickText;
import static com.ld.hotpot.ScreenDriver.text;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.address.AddressJobsTest;
import com.ld.hotpot.activity.order.GoodsOrderDetailActivity;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.activity.virtual.VirtualActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DresserJobsTest {

    /**
     * Fetched anew on each call, because each step may have opened a different dialog.
     */
    private static View top() {
        return ScreenDriver.dialog().getWindow().getDecorView();
    }

    /**
     * Waits for the source screen to close before taking the cashier it started. Reading the price
     * from the content view keeps the lookup inside the cashier's own layout.
     */
    private static PayActivity cashier(Activity from) {
        waitFor("order", from::isFinishing);
        PayActivity pay = ScreenDriver.next(from);
        assertEquals(809, pay.getIntent().getIntExtra("orderType", 0));
        assertEquals("¥199.00", text(pay.findViewById(android.R.id.content), R.id.tv_price));
        return pay;
    }

    @Test
    public void theUpgradePageIsSharedAsAPoster() {
        ScreenDriver.logIn();
        DresserActivity page = ScreenDriver.open(DresserActivity.class);
        ((ViewGroup) page.findViewById(R.id.actionbar)).getChildAt(2).performClick();
        waitFor("chooser", () -> ScreenDriver.dialog() != null && texts(top()).contains("请选择分享方式"));
        clickText(top(), "分享海报");
        ScreenDriver.idle();
        View poster = top();
        assertEquals(List.of("火锅达人专用升级套餐", "¥199.00", "张三"), List.of(text(poster, R.id.tv_goods_name), text(poster, R.id.tv_goods_price), text(poster, R.id.tv_name)));
        assertEquals(View.GONE, poster.findViewById(R.id.pt_tag).getVisibility());
        // Sharing to a WeChat friend is expected to fail in this run and to report the failure by
        // toast.
        poster.findViewById(R.id.btn_wxhy).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePackageIsBoughtForPickupOrDeliveryAndPaidByBalance() {
        // This login has a default address, which the confirm form loads before anything else.
        ScreenDriver.logIn("13800000012");
        DresserActivity page = ScreenDriver.open(DresserActivity.class);
        page.btnBuy.performClick();
        // Pickup goes straight to the cashier; delivery, below, goes through the confirm form
        // first.
        clickText(top(), "自提");
        cashier(page);

        page = ScreenDriver.open(DresserActivity.class);
        page.btnBuy.performClick();
        clickText(top(), "物流");
        DresserConfirmActivity confirm = ScreenDriver.next(page);
        waitFor("default address", () -> confirm.addressData != null);
        assertEquals(List.of("周十", "春熙路9号", "火锅达人专用升级套餐", "199.00"), List.of(confirm.tvName.getText().toString(),
                confirm.tvAddress.getText().toString(), confirm.tvTitle.getText().toString(), confirm.tvPriceAll.getText().toString()));
        confirm.llAddress.performClick();
        // Switches to the second saved address through the address picker.
        AddressJobsTest.pick(confirm, 1);
        assertEquals("文三路1号", confirm.tvAddress.getText().toString());
        confirm.btnUp.performClick();
        PayActivity pay = cashier(confirm);
        // Pays by balance. After success the cashier closes and the wallet screen opens, and its
        // waiting list must come to include the package's coupon.
        pay.findViewById(R.id.btn_yue).performClick();
        pay.findViewById(R.id.btn_ok).performClick();
        waitFor("paid", pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        VirtualActivity wallet = ScreenDriver.next(pay);
        waitFor("wallet", () -> wallet.findViewById(R.id.wait_list) != null && texts(wallet.findViewById(R.id.wait_list)).contains("鸭肠券(30份)"));
    }

    @Test
    public void pickupChosenOnTheFormIsOrderedWithoutDelivery() throws Exception {
        ScreenDriver.logIn("13800000012");
        DresserConfirmActivity confirm = ScreenDriver.open(DresserConfirmActivity.class);
        waitFor("default address", () -> confirm.addressData != null);
        confirm.btnZt.performClick();
        confirm.btnUp.performClick();
        // The order id is taken from the JSON response the cashier received, at data.id.
        String id = new JSONObject(cashier(confirm).getIntent().getStringExtra("response")).getJSONObject("data").getString("id");
        Activity order = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsOrderDetailActivity.class).putExtra("orderId", id));
        waitFor("order", () -> id.equals(text(order, R.id.tv_order_no)));
        // A pickup order shows no delivery address.
        assertEquals(View.GONE, order.findViewById(R.id.ll_address).getVisibility());
    }

    @Test
    public void deliveryNeedsAnAddress() {
        // This login has no saved address, so tvCheck is shown and delivery cannot be submitted.
        ScreenDriver.logIn("13912200001");
        DresserConfirmActivity confirm = ScreenDriver.open(DresserConfirmActivity.class);
        waitFor("form", () -> "199.00".equals(confirm.tvPriceAll.getText().toString()));
        assertEquals(View.VISIBLE, confirm.tvCheck.getVisibility());
        confirm.btnUp.performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!confirm.isFinishing());
    }
}
