/*
 * Drives the cashier screen under Robolectric through each way a payment ends. The successful ends
 * are WeChat, balance and a free order. The failing ends are a -2 WeChat answer, the back key, a
 * short balance, and an order whose state is refused. buy and shareOfB2 bring up a cashier the way
 * a user reaches it. wechatAnswers plays the WeChat app's part by handing a PayResp straight to
 * WXPayEntryActivity. A successful payment finishes the cashier and opens PaySuccessActivity,
 * which leads on to the order detail or the home screen.
 */
package com.ld.hotpot.activity.pay;

import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.activity.food.ConfirmFoodsActivity;
import com.ld.hotpot.activity.food.TableDetailActivity;
import com.ld.hotpot.activity.food.TableJobsTest;
import com.ld.hotpot.activity.order.FoodsOrderDetailActivity;
import com.ld.hotpot.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /** Orders this set meal on its confirm screen and opens the cashier it leads to. */
    static PayActivity buy(String foodsId) {
        ConfirmFoodsActivity confirm = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), ConfirmFoodsActivity.class).putExtra("id", foodsId));
        TextView title = confirm.findViewById(R.id.tv_title);
        // Confirms only after the title shows the meal has loaded, then waits for the started
        // intent and opens the cashier from it.
        waitFor("meal", () -> title.getText().length() > 0);
        confirm.findViewById(R.id.btn_confirm).performClick();
        waitFor("order", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        return ScreenDriver.next(confirm);
    }

    /** The share of formed table B2 that 赵六 has not paid yet, reached from the table's pay button. */
    static PayActivity shareOfB2() {
        ScreenDriver.logIn("13800000004");
        TableDetailActivity table = TableJobsTest.table("B2");
        // On the table detail, btn_join is what leads to the cashier for the user's share.
        table.findViewById(R.id.btn_join).performClick();
        return ScreenDriver.next(table);
    }

    /**
     * Hands a PayResp with errCode to the entry screen, which must finish at once. The idle call
     * then lets the cashier act on the outcome before the caller checks it.
     */
    static void wechatAnswers(int errCode) {
        WXPayEntryActivity entry = ScreenDriver.open(WXPayEntryActivity.class);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        ScreenDriver.idle();
    }

    @Test
    public void wechatPayLeadsToTheSuccessScreenAndItsOrder() {
        PayActivity cashier = shareOfB2();
        cashier.findViewById(R.id.btn_ok).performClick();
        // Answers only after mWXApi is set, the sign that the cashier has sent its WeChat request.
        waitFor("WeChat request", () -> cashier.mWXApi != null);
        // errCode 0 counts as paid. The cashier toasts success, finishes and opens the success
        // screen for O1008.
        wechatAnswers(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());

        PaySuccessActivity done = ScreenDriver.next(cashier);
        assertEquals("O1008", done.getIntent().getStringExtra("orderId"));
        // goodsData stays null until the recommendations load.
        waitFor("recommendations", () -> done.goodsData != null);
        assertTrue(!done.goodsData.isEmpty());
        // The order button opens the detail with isBackHome "1" and closes the success screen.
        done.btnOrder.performClick();
        Intent order = shadowOf(done).getNextStartedActivity();
        assertEquals(FoodsOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("O1008", order.getStringExtra("orderId"));
        assertEquals("1", order.getStringExtra("isBackHome"));
        assertTrue(done.isFinishing());
    }

    @Test
    public void balancePayDebitsAndShowsTheUsableOrder() {
        ScreenDriver.logIn("13800000007");
        PayActivity cashier = buy("F3");
        assertEquals("¥49.00", texts(cashier.findViewById(R.id.tv_price)).get(0));
        // btn_yue picks balance payment before confirming. The cashier finishes once the debit
        // succeeds.
        cashier.findViewById(R.id.btn_yue).performClick();
        cashier.findViewById(R.id.btn_ok).performClick();
        waitFor("paid", cashier::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        PaySuccessActivity done = ScreenDriver.next(cashier);
        done.btnOrder.performClick();
        FoodsOrderDetailActivity order = ScreenDriver.next(done);
        TextView code = order.findViewById(R.id.tv_code);
        waitFor("order", () -> code.getText().length() > 0);
        // A paid meal shows its six-digit code after one or more spaces and has no bottom bar.
        assertTrue(code.getText().toString().matches("核销券码 +\\d{6}"));
        assertEquals(android.view.View.GONE, order.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void aFreeOrderCountsAsPaidAtOnce() {
        ScreenDriver.logIn("13911000028");
        // Meal F4 costs 0.00, so the cashier reports success and finishes as soon as it opens,
        // with no button pressed. It has already started the success screen with order type 803.
        PayActivity cashier = buy("F4");
        assertEquals("¥0.00", ((TextView) cashier.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());
        Intent done = shadowOf(cashier).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(803, done.getIntExtra("orderType", 0));
        // The success screen is started from the intent read above, since getNextStartedActivity
        // consumed it.
        PaySuccessActivity success = ScreenDriver.start(done);
        success.btnGoHome.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void cancelledBackedOutShortOfMoneyOrRefusedPaymentsFail() {
        PayActivity cashier = shareOfB2();
        cashier.findViewById(R.id.btn_ok).performClick();
        waitFor("WeChat request", () -> cashier.mWXApi != null);
        // errCode -2 makes the cashier toast failure and finish without opening the success
        // screen.
        wechatAnswers(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cashier.isFinishing());
        assertNull(shadowOf(cashier).getNextStartedActivity());

        PayActivity back = shareOfB2();
        // Pressing back on an open cashier counts as a failed payment.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(back.isFinishing());

        PayActivity poor = shareOfB2();
        // This user's balance cannot cover the share, so a dialog says so and the cashier stays
        // open.
        poor.findViewById(R.id.btn_yue).performClick();
        poor.findViewById(R.id.btn_ok).performClick();
        waitFor("refusal", () -> ScreenDriver.dialog() != null && texts(ScreenDriver.dialog().getWindow().getDecorView()).contains("余额不足"));
        assertTrue(!poor.isFinishing());

        // Paying O1004 as the default user with order type 807 is refused with an order-state
        // toast, and the cashier stays open.
        ScreenDriver.logIn("13800000001");
        PayActivity paid = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("id", "O1004").putExtra("orderRealMoney", "49.50").putExtra("orderType", 807));
        paid.findViewById(R.id.btn_ok).performClick();
        waitFor("refusal", () -> "订单状态异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!paid.isFinishing());
    }
}
