/*
 * Covers the points-shop packages: the list, a package's details, and redeeming it on the confirm
 * screen with a quantity and a delivery address. confirm opens the confirm screen for package VG1
 * and returns once goodsBaseInfo has loaded, so tests read its fields directly. Each test logs in
 * with its own phone. That login decides whether a default address is filled in and whether the
 * points cover a larger order.
 */
package com.ld.hotpot.activity.vip;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.address.AddressJobsTest;
import com.ld.hotpot.activity.virtual.VirtualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {

    private static VipConfirmActivity confirm() {
        VipConfirmActivity confirm = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), VipConfirmActivity.class).putExtra("id", "VG1"));
        waitFor("confirm data", () -> confirm.goodsBaseInfo != null);
        return confirm;
    }

    @Test
    public void packagesAreListedAndOneShowsItsContents() {
        ScreenDriver.logIn();
        VipMarketActivity list = ScreenDriver.open(VipMarketActivity.class);
        waitFor("packages", () -> list.adapter != null);
        // The list has 10dp of side padding converted to pixels, and no top or bottom padding.
        int side = MyUtil.dip2px(list, 10);
        View rows = list.findViewById(R.id.recycle_view);
        assertEquals(List.of(side, 0, side, 0), List.of(rows.getPaddingLeft(), rows.getPaddingTop(), rows.getPaddingRight(), rows.getPaddingBottom()));
        assertEquals(List.of("豪华套餐", "999积分"), texts(item(list.findViewById(R.id.recycle_view), 0)));
        assertEquals(List.of("尊享桌位", "500积分"), texts(item(list.findViewById(R.id.recycle_view), 1)));
        item(list.findViewById(R.id.recycle_view), 0).performClick();
        VipGoodsActivity goods = ScreenDriver.next(list);
        waitFor("package", () -> goods.vipGoods != null);
        assertEquals(List.of("豪华套餐", "999"), List.of(goods.tvTitle.getText().toString(), goods.tvPrice.getText().toString()));
        // mealList shows two foods with quantities before it is expanded.
        assertEquals(List.of("鸭肠", "x30份", "毛肚", "x10份"), texts(goods.mealList));
        assertEquals("更多商品", goods.btnOpen.getText().toString());
        // Expanding shows all three items and swaps the label to the collapse text.
        goods.btnOpen.performClick();
        assertEquals(3, goods.adapter.getItemCount());
        assertEquals("收起商品", goods.btnOpen.getText().toString());
        goods.btnBuy.performClick();
        // Buy opens the next screen with the same package id.
        assertEquals("VG1", ScreenDriver.next(goods).getIntent().getStringExtra("id"));
    }

    @Test
    public void aPackageIsRedeemedWithPointsForThePickedAddress() {
        ScreenDriver.logIn("13800000012");
        VipConfirmActivity confirm = confirm();
        // The fields, in order: title, unit price, quantity, total, recipient and address.
        assertEquals(List.of("豪华套餐", "999", "1", "999", "周十", "四川省成都市锦江区春熙路9号"), List.of(confirm.tvTitle.getText().toString(),
                confirm.tvGoodsPrice.getText().toString(), confirm.tvNum.getText().toString(), confirm.tvPrice4.getText().toString(),
                confirm.tvName.getText().toString(), confirm.tvCity.getText().toString()));
        // Minus at quantity 1 leaves it at 1.
        confirm.tvSub.performClick();
        assertEquals("1", confirm.tvNum.getText().toString());
        confirm.tvAdd.performClick();
        // The total is quantity times unit price: 2 × 999 = 1998.
        assertEquals(List.of("2", "1998"), List.of(confirm.tvNum.getText().toString(), confirm.tvPrice4.getText().toString()));
        confirm.btnUp.performClick();
        // With quantity 2 the backend refuses for lack of points, so the quantity is put back to 1
        // before the address change.
        waitFor("refusal", () -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        confirm.tvSub.performClick();

        confirm.llAddress.performClick();
        // Picks the second address (index 1) through the shared address helper, which replaces the
        // shown address.
        AddressJobsTest.pick(confirm, 1);
        assertEquals("浙江省杭州市西湖区文三路1号", confirm.tvCity.getText().toString());
        confirm.btnUp.performClick();
        // Success finishes the confirm screen and opens the wallet screen.
        waitFor("redeemed", confirm::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ScreenDriver.next(confirm) instanceof VirtualActivity);
    }

    @Test
    public void redeemingNeedsAnAddress() {
        ScreenDriver.logIn("13912100001");
        VipConfirmActivity confirm = confirm();
        // With no address filled in, submitting only shows the address prompt and keeps the screen
        // open.
        confirm.btnUp.performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!confirm.isFinishing());
    }
}
