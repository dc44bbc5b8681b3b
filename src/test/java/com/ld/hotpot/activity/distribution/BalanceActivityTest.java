/*
 * Checks the balance screen, reached from MainActivity's user tab, and the recharge flow. A
 * recharge submits an amount and waits for the screen to create its WeChat API object. It then
 * simulates WeChat's answer by opening WXPayEntryActivity and calling onResp with an error code.
 * Every activity the tests open is recorded and unregistered from the default EventBus after each
 * test, since that bus is a process-wide singleton and a leftover subscriber would see later
 * tests' events.
 */
package com.ld.hotpot.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {
    private final List<Object> opened = new ArrayList<>();

    @After
    public void unregister() {
        // Only registered subscribers are unregistered, so activities that never registered are
        // skipped.
        opened.stream().filter(EventBus.getDefault()::isRegistered).forEach(EventBus.getDefault()::unregister);
    }

    @Test
    public void meOpensTheAccountWithBalanceAndWithdrawalStates() {
        ScreenDriver.logIn();
        MainActivity main = ScreenDriver.open(MainActivity.class);
        main.findViewById(R.id.btn_user).performClick();
        // Idling lets the user tab show its view, so the balance button exists before it is
        // clicked.
        ScreenDriver.idle();
        main.findViewById(R.id.btn_balance).performClick();
        BalanceActivity balance = ScreenDriver.next(main);
        RecyclerView list = balance.findViewById(R.id.postal_list);
        ScreenDriver.waitFor("account", () -> list.getAdapter() != null && balance.balance != null);
        // the list loads at create and again at resume, and keeps one divider
        assertEquals(1, list.getItemDecorationCount());

        // The balance must show two decimal places.
        assertTrue(((TextView) balance.findViewById(R.id.tv_money)).getText().toString().matches("\\d+\\.\\d\\d"));
        List<String> rows = ScreenDriver.texts(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("提现100.00元", "已通过", "提现50.00元", "已拒绝", "拒绝理由：信息不符")));
        // Only the rejected withdrawal shows a reason.
        assertEquals(1, rows.stream().filter(t -> t.startsWith("拒绝理由")).count());
    }

    @Test
    public void rechargeHandsTheServersOrderToWeChatAndClosesWhenPaid() {
        RechargeActivity recharge = openRecharge();
        ((EditText) recharge.findViewById(R.id.et_money)).setText("100");
        recharge.findViewById(R.id.btn_ok).performClick();
        // mWXApi being set marks that the server's order came back and was handed to WeChat.
        ScreenDriver.waitFor("payment sent to WeChat", () -> recharge.mWXApi != null);

        // errCode 0 is success, which must toast and close the recharge screen.
        wechatAnswers(0);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void rechargeRefusesAnEmptyOrZeroAmountAndStaysOpenWhenPaymentFails() {
        RechargeActivity recharge = openRecharge();
        recharge.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

        ((EditText) recharge.findViewById(R.id.et_money)).setText("0");
        recharge.findViewById(R.id.btn_ok).performClick();
        ScreenDriver.waitFor("refusal", () -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        // A zero amount is refused before any payment is sent, so the WeChat API object is never
        // created.
        assertEquals(null, recharge.mWXApi);

        ((EditText) recharge.findViewById(R.id.et_money)).setText("30");
        recharge.findViewById(R.id.btn_ok).performClick();
        ScreenDriver.waitFor("payment sent to WeChat", () -> recharge.mWXApi != null);
        // errCode -2 is a failed payment, which must toast and keep the screen open so the user
        // can retry.
        wechatAnswers(-2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
    }

    private RechargeActivity openRecharge() {
        ScreenDriver.logIn();
        BalanceActivity balance = ScreenDriver.open(BalanceActivity.class);
        balance.findViewById(R.id.btn_recharge).performClick();
        RechargeActivity recharge = ScreenDriver.next(balance);
        opened.add(recharge);
        return recharge;
    }

    /**
     * Opens the entry activity, delivers a PayResp carrying the given code, then idles so the
     * resulting toast and finish are applied.
     */
    private void wechatAnswers(int errCode) {
        WXPayEntryActivity wx = ScreenDriver.open(WXPayEntryActivity.class);
        opened.add(wx);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wx.onResp(resp);
        ScreenDriver.idle();
    }
}
