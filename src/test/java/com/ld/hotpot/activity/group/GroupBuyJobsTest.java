/*
 * Covers group-buy goods and groups: the sorted goods list, a goods detail, starting a group from
 * the spec sheet, the user's group orders, paying the discounted or zero price, and inviting with
 * a poster. Helpers open screens by goods id or batch number and return only once their detail
 * object is loaded. startGroup chains the goods page, the spec sheet and the confirm box into the
 * group screen that follows. Several steps call later() inside or around waits, because list
 * sorting and refreshing finish only after posted work runs. Dialog contents are read through
 * top(), the decor view of the dialog ScreenDriver reports.
 */
package com.ld.hotpot.activity.group;

import static com.ld.hotpot.ScreenDriver.clickText;
import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.later;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.pay.PayActivity;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobsTest {

    /**
     * Called afresh each time because a tap can replace the dialog on screen, as when the spec
     * sheet gives way to the confirm box in startGroup.
     */
    private static View top() {
        return ScreenDriver.dialog().getWindow().getDecorView();
    }

    private static GroupGoodsDetailActivity goods(String id) {
        GroupGoodsDetailActivity detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), GroupGoodsDetailActivity.class).putExtra("goodsId", id));
        // Also stops waiting when the screen finishes, which is how a missing goods id such as
        // GG404 ends.
        waitFor("group goods " + id, () -> detail.goodsDetail != null || detail.isFinishing());
        return detail;
    }

    private static GroupDetailActivity group(String batchNum) {
        GroupDetailActivity group = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("batchNum", batchNum));
        waitFor("group " + batchNum, () -> group.ptDetail != null);
        return group;
    }

    /**
     * The steps run in a fixed order. The spec sheet opened by btnPt must be showing before
     * btn_pt2 can be found in it. The confirm box with its prompt must appear before "确定" can be
     * clicked.
     */
    private static GroupDetailActivity startGroup(String goodsId) {
        GroupGoodsDetailActivity detail = goods(goodsId);
        detail.btnPt.performClick();
        top().findViewById(R.id.btn_pt2).performClick();
        assertTrue(texts(top()).contains("确认要发起拼团"));
        clickText(top(), "确定");
        // The group screen's intent appears only some time after the confirm tap, so the test
        // waits for it before taking the screen with next.
        waitFor("group started", () -> shadowOf(detail).peekNextStartedActivity() != null);
        GroupDetailActivity group = ScreenDriver.next(detail);
        waitFor("group", () -> group.ptDetail != null);
        return group;
    }

    @Test
    public void groupGoodsAreListedSortedAndOpened() {
        ScreenDriver.logIn();
        GroupGoodsActivity list = ScreenDriver.open(GroupGoodsActivity.class);
        waitFor("group goods", () -> list.adapter != null);
        // The first row shows the name, team size, group price and order count.
        assertEquals(List.of("手打虾滑", "3人团", "拼团价19.90元", "50人下单"), texts(item(list.goodsList, 0)));
        list.btn4.performClick();
        later();
        // btn4 sorts by price descending, which puts GG2 first. later() on both sides lets the
        // posted reload run.
        waitFor("price descending", () -> list.dataList.get(0).getId().equals("GG2"));
        later();
        list.btnTab2.performClick();
        assertEquals("the way carries over from the price sort", "asc", list.sortWay);
        // Each poll runs later(), and the wait ends only when the refresh layout is idle and GG2
        // leads, so a half-finished refresh cannot pass.
        waitFor("team size ascending", () -> {
            later();
            return list.ptrlList.getState() == RefreshState.None && list.dataList.get(0).getId().equals("GG2");
        });
        // A second tap on the same tab flips to descending, bringing GG1 to the top.
        list.btnTab2.performClick();
        later();
        waitFor("team size descending", () -> list.dataList.get(0).getId().equals("GG1"));
        item(list.goodsList, 1).performClick();
        GroupGoodsDetailActivity detail = ScreenDriver.next(list);
        waitFor("details", () -> detail.goodsDetail != null);
        // Opening a goods detail shows the group rules dialog first; the goods fields are read
        // from the page behind it.
        assertEquals(List.of("拼团规则", "两人成团，成团后团长可零元领取。", "确认"), texts(top()));
        assertEquals(List.of("牛油锅底", "20人下单", "2人团", "29.90", "包邮", "自营"), List.of(detail.tvTitle.getText().toString(),
                detail.tvNum.getText().toString(), detail.tvTeamNum.getText().toString(), detail.tvPrice1.getText().toString(),
                detail.tvYf.getText().toString(), detail.btnBrand.getText().toString()));

        // An unknown id closes the screen with the "数据不存在" toast instead of showing an empty page.
        GroupGoodsDetailActivity missing = goods("GG404");
        assertTrue(missing.isFinishing());
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadMoreOfGroupGoodsGivesItsPageBack() {
        ScreenDriver.logIn();
        GroupGoodsActivity list = ScreenDriver.open(GroupGoodsActivity.class);
        waitFor("group goods", () -> list.adapter != null);
        later();
        // Cleared so the refresh layout does not refuse load-more just because the first page
        // marked the list as complete.
        list.ptrlList.setNoMoreData(false);
        // The app is offline only for the load-more and back online before the assert, so later
        // tests start connected.
        ScreenDriver.offline(true);
        list.ptrlList.autoLoadMore();
        ScreenDriver.settle(list.ptrlList);
        ScreenDriver.offline(false);
        // A failed load-more must leave page at 1, so the next attempt requests the same page
        // again instead of skipping one.
        assertEquals(1, list.page);
    }

    @Test
    public void theGroupCountdownStopsWhenTheScreenCloses() {
        ScreenDriver.logIn();
        // Built through a controller, as in the table test, so the screen can be destroyed.
        ActivityController<GroupDetailActivity> screen = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupDetailActivity.class).putExtra("batchNum", "GB1")).setup();
        waitFor("group", () -> screen.get().ptDetail != null);
        screen.pause().stop().destroy();
        // A countdown still ticking after destroy would refill tvS during later() and fail the
        // check.
        screen.get().tvS.setText("");
        later();
        assertEquals("", screen.get().tvS.getText().toString());
    }

    @Test
    public void aGroupIsStartedFromTheSpecSheet() {
        ScreenDriver.logIn("13800000012");
        GroupDetailActivity group = startGroup("GG1");
        // The new group shows one member of three and the half-price buy button.
        assertEquals(List.of("手打虾滑", "规格参数：300g", "¥19.90", "1/3", "5折购买"), List.of(group.tvTitle.getText().toString(),
                group.tvTag.getText().toString(), group.tvPrice.getText().toString(), group.tvUserNum.getText().toString(), group.btnBuy.getText().toString()));
        assertEquals(View.VISIBLE, group.btnJoin.getVisibility());
        // The second text in the member list is the start line, which ends in "发起拼团".
        assertTrue(texts(group.userList1).get(1).endsWith("发起拼团"));
    }

    @Test
    public void myGroupsAreListedByStateAndOpened() {
        ScreenDriver.logIn();
        GroupOrdersActivity orders = ScreenDriver.open(GroupOrdersActivity.class);
        // Waits for both tabs' fragments: orderNew holds the forming groups and orderNew1 another
        // state, with GB2 first.
        waitFor("groups", () -> orders.orderNew.adapter != null && orders.orderNew1.adapter != null);
        View forming = item(orders.orderNew.getView().findViewById(R.id.recycle_view), 0);
        assertEquals(List.of("手打虾滑", "300g", "¥19.90", "共1件"), texts(forming).subList(0, 4));
        // A forming group offers an invite button on its own row.
        assertEquals(View.VISIBLE, forming.findViewById(R.id.btn_inv).getVisibility());
        assertEquals("GB2", orders.orderNew1.dataList.get(0).getBatchNum());
        forming.performClick();
        GroupDetailActivity group = ScreenDriver.next(orders);
        waitFor("group", () -> group.ptDetail != null);
        assertEquals("GB1", group.ptDetail.getId());
        assertEquals("5折购买", group.btnBuy.getText().toString());
        assertEquals(List.of("1/3", "张三"), List.of(group.tvUserNum.getText().toString(), texts(group.userList1).get(0)));
        // Pending work runs before reading, so the countdown has written its fields.
        later();
        // The hours take two or more digits and the minutes exactly two, e.g. "47:05".
        assertTrue("the countdown runs", (group.tvH.getText() + ":" + group.tvM.getText()).matches("\\d{2,}:\\d\\d"));
    }

    @Test
    public void theOrganiserBuysAtTheDiscountOrReceivesTheFormedGroupFree() {
        ScreenDriver.logIn("13800000012");
        GroupDetailActivity group = startGroup("GG1");
        group.btnBuy.performClick();
        GroupConfirmOrderActivity confirm = ScreenDriver.next(group);
        waitFor("confirm data", () -> confirm.goodsVO != null);
        // ¥9.95 is half the ¥19.90 group price, the "5折" discount; shipping is free, so the total
        // is also 9.95.
        assertEquals(List.of("周十", "春熙路9号", "¥9.95", "包邮", "9.95"), List.of(confirm.tvName.getText().toString(), confirm.tvAddress.getText().toString(),
                confirm.tvPrice1.getText().toString(), confirm.tvYf.getText().toString(), confirm.tvPriceAll.getText().toString()));
        confirm.btnUp.performClick();
        waitFor("discount order", confirm::isFinishing);
        PayActivity pay = ScreenDriver.next(confirm);
        // The cashier is opened with order type 806 and the discounted amount.
        assertEquals(806, pay.getIntent().getIntExtra("orderType", 0));
        assertEquals("¥9.95", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

        // GB12 has already formed, so its buy button offers the zero-price purchase.
        GroupDetailActivity formed = group("GB12");
        assertEquals("零元购买", formed.btnBuy.getText().toString());
        formed.btnBuy.performClick();
        GroupConfirmOrderActivity free = ScreenDriver.next(formed);
        // The free path passes type "free" and totals 0.00.
        assertEquals("free", free.getIntent().getStringExtra("type"));
        waitFor("confirm data", () -> free.goodsVO != null);
        assertEquals("0.00", free.tvPriceAll.getText().toString());
        free.btnUp.performClick();
        waitFor("free order", free::isFinishing);
        // A free order finishes without opening the cashier.
        assertNull(shadowOf(free).getNextStartedActivity());
        // Reopening GB12 shows the purchase was recorded: no buy button, and "已购买" as the
        // progress.
        GroupDetailActivity bought = group("GB12");
        assertEquals(View.GONE, bought.btnBuy.getVisibility());
        assertEquals("已购买", bought.tvProgress.getText().toString());
    }

    @Test
    public void friendsAreInvitedWithAGroupPoster() {
        ScreenDriver.logIn();
        GroupDetailActivity group = group("GB1");
        // For this viewer btnJoin opens the share chooser. It may appear only after a load, hence
        // the wait on both the dialog and its prompt.
        group.btnJoin.performClick();
        waitFor("chooser", () -> ScreenDriver.dialog() != null && texts(top()).contains("请选择分享方式"));
        clickText(top(), "分享到微信好友");
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        group.btnJoin.performClick();
        clickText(top(), "分享海报");
        // idle lets the poster dialog replace the chooser before top() reads it.
        ScreenDriver.idle();
        View poster = top();
        assertEquals(View.VISIBLE, poster.findViewById(R.id.pt_tag).getVisibility());
        assertEquals(List.of("手打虾滑", "¥19.90"), List.of(((TextView) poster.findViewById(R.id.tv_goods_name)).getText().toString(),
                ((TextView) poster.findViewById(R.id.tv_goods_price)).getText().toString()));
        // The moments button on the poster ends in the same failure toast as the friend share.
        poster.findViewById(R.id.btn_pyq).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
