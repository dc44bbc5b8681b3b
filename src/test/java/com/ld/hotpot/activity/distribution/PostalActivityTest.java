/*
 * Tests the withdrawal screens of the balance account: the small WeChat withdrawal with its 2 to
 * 500 range and balance cap, and the large withdrawal with its way, account and amount checks.
 * Each test logs in, opens the balance screen, waits for the balance and moves on to the
 * withdrawal screen. It uses that screen only once the amount field is enabled. A successful
 * submission is checked by its toast and the closing screen. The test then reopens the balance
 * screen to find the new application in its list and, in the small case, the reduced balance.
 */
package com.ld.hotpot.activity.distribution;

import static com.ld.hotpot.ScreenDriver.text;
import static com.ld.hotpot.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostalActivityTest {
    /**
     * Login of the account that has WeChat bound and enough balance for both withdrawals made
     * here; the share-centre tests use the same login as a company account.
     */
    private static final String COMPANY = "13800000006";

    @Test
    public void aBoundAccountWithdrawsToWeChatAndTheApplicationIsListed() {
        PostalActivity postal = openPostal(COMPANY);
        assertEquals("已绑定微信", text(postal, R.id.btn_wx));
        assertEquals("提示：提现到微信仅支持2-500元", text(postal, R.id.vt_dj_money));
        assertEquals("税点:6%", text(postal, R.id.tv_sd));
        // Read before withdrawing, so that the new balance can be compared against it.
        BigDecimal before = new BigDecimal(text(postal, R.id.btn_money));

        type(postal, R.id.et_money, "5");
        postal.findViewById(R.id.btn_ok).performClick();
        ScreenDriver.waitFor("withdrawal", postal::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        BalanceActivity account = ScreenDriver.open(BalanceActivity.class);
        RecyclerView list = account.findViewById(R.id.postal_list);
        ScreenDriver.waitFor("account", () -> list.getAdapter() != null && account.balance != null);
        // subtract keeps the scale of the shown balance, and BigDecimal.equals compares scale as
        // well as value. A shown 100.00 must therefore come back as exactly 95.00.
        assertEquals(before.subtract(new BigDecimal(5)), new BigDecimal(account.balance));
        List<String> rows = ScreenDriver.texts(list);
        assertTrue(rows.toString(), rows.containsAll(List.of("提现5.00元", "审核中")));
    }

    @Test
    public void theAmountIsClampedAndTooSmallOrUnboundWithdrawalsAreBlocked() {
        PostalActivity postal = openPostal(COMPANY);
        // The field caps a typed amount at the smaller of 500 and the whole part of the balance: a
        // balance of 123.45 caps at 123, and one of 800.00 caps at 500.
        int max = Math.min(500, new BigDecimal(text(postal, R.id.btn_money)).intValue());
        type(postal, R.id.et_money, "99999");
        assertEquals(String.valueOf(max), text(postal, R.id.et_money));
        // An amount below 2 is refused with the same range tip the screen shows.
        type(postal, R.id.et_money, "1");
        postal.findViewById(R.id.btn_ok).performClick();
        assertEquals("提示：提现到微信仅支持2-500元", ShadowToast.getTextOfLatestToast());
        // An empty amount and a lone dot are both ignored without a toast. The toast record is
        // reset first, so the earlier range toast cannot satisfy the null checks.
        type(postal, R.id.et_money, "");
        ShadowToast.reset();
        postal.findViewById(R.id.btn_ok).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        type(postal, R.id.et_money, ".");
        postal.findViewById(R.id.btn_ok).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        // A second login with WeChat unbound: its amount field is forced back to 0, and submitting
        // is refused while the screen stays open.
        PostalActivity unbound = openPostal("13900001301");
        assertEquals("未绑定", text(unbound, R.id.btn_wx));
        type(unbound, R.id.et_money, "3");
        assertEquals("0", text(unbound, R.id.et_money));
        unbound.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先绑定微信", ShadowToast.getTextOfLatestToast());
        assertFalse(unbound.isFinishing());
    }

    @Test
    public void aLargeWithdrawalByAlipayIsApplied() {
        BigPostalActivity big = openBig();
        assertEquals("提示：大额提现仅支持500元以上", text(big, R.id.tv_tip));
        big.findViewById(R.id.btn_type).performClick();
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "支付宝");
        assertEquals("支付宝", text(big, R.id.tv_type));
        assertEquals(View.VISIBLE, big.findViewById(R.id.et_account).getVisibility());
        type(big, R.id.et_account, "pay@example.com");
        type(big, R.id.et_money, "600");
        big.findViewById(R.id.btn_ok).performClick();
        ScreenDriver.waitFor("application", big::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        BalanceActivity account = ScreenDriver.open(BalanceActivity.class);
        RecyclerView list = account.findViewById(R.id.postal_list);
        ScreenDriver.waitFor("account", () -> list.getAdapter() != null);
        assertTrue(ScreenDriver.texts(list).contains("提现600.00元"));
    }

    @Test
    public void aLargeWithdrawalChecksWayAccountAmountThenTheBalance() {
        BigPostalActivity big = openBig();
        // With nothing filled in, the checks run in a fixed order (way of withdrawal, then
        // account, then amount), and each stops at its own toast.
        big.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
        big.findViewById(R.id.btn_type).performClick();
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "微信");
        big.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入提现账户", ShadowToast.getTextOfLatestToast());
        type(big, R.id.et_account, "wx-u6");
        big.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());

        // The large screen does not cap this amount, and the balance refusal arrives later, so it
        // is waited for. The screen stays open afterwards with its button enabled again.
        type(big, R.id.et_money, "99999");
        big.findViewById(R.id.btn_ok).performClick();
        ScreenDriver.waitFor("refusal", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(big.isFinishing());
        assertTrue(big.findViewById(R.id.btn_ok).isEnabled());
    }

    /**
     * Waits for the balance before tapping the withdrawal button. It returns the screen only once
     * its amount field is enabled, the point the wait labels transfer data.
     */
    private static PostalActivity openPostal(String phone) {
        ScreenDriver.logIn(phone);
        BalanceActivity account = ScreenDriver.open(BalanceActivity.class);
        ScreenDriver.waitFor("balance", () -> account.balance != null);
        account.findViewById(R.id.btn_postal).performClick();
        PostalActivity postal = ScreenDriver.next(account);
        ScreenDriver.waitFor("transfer data", () -> postal.findViewById(R.id.et_money).isEnabled());
        return postal;
    }

    /**
     * Always uses the bound account, because the large screen is reached from its small withdrawal
     * screen.
     */
    private static BigPostalActivity openBig() {
        PostalActivity postal = openPostal(COMPANY);
        postal.findViewById(R.id.btn_big).performClick();
        BigPostalActivity big = ScreenDriver.next(postal);
        ScreenDriver.waitFor("transfer data", () -> big.findViewById(R.id.et_money).isEnabled());
        return big;
    }
}
