/*
 * Drives the shared-table screens end to end under Robolectric: the nearby list, a table's detail,
 * joining, cancelling, paying a share and inviting. Each test first logs a user in through
 * ScreenDriver. This matters because the buttons shown and what a tap does depend on whether that
 * user is the organiser, a member or neither. Detail screens are opened by batch id and read only
 * once their ptDetail field is filled. Actions that change membership are confirmed by waiting for
 * the member count to change, not by a fixed delay.
 */
package com.ld.hotpot.activity.food;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.text;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.pay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableJobsTest {
    /**
     * Opens the detail for one batch id and returns only once ptDetail is set, so callers can read
     * every field at once; it is public so other test classes can reuse it.
     */
    public static TableDetailActivity table(String batchId) {
        TableDetailActivity detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), TableDetailActivity.class).putExtra("batchId", batchId));
        waitFor("table", () -> detail.ptDetail != null);
        return detail;
    }

    /**
     * Clicks, then waits until tv_user_num reads the expected "members/seats" text, which is the
     * sign the screen has reloaded after the join or cancel request.
     */
    private static void tapAndReload(TableDetailActivity detail, View button, String members) {
        button.performClick();
        waitFor("members " + members, () -> text(detail, R.id.tv_user_num).equals(members));
    }

    @Test
    public void nearbyTablesListAndATapOpensOne() {
        ScreenDriver.logIn();
        TableListActivity list = ScreenDriver.open(TableListActivity.class);
        waitFor("tables", () -> list.adapter != null);
        View row = item(list.findViewById(R.id.recycle_view), 0);
        // The ¥49.75 shown in the row equals the ¥199.00 four-person price on B1's detail divided
        // by its four seats.
        assertEquals(List.of("四人套餐", "¥49.75", "0m", "李四", "拼桌中：2/4", "拼桌中"), texts(row));
        row.performClick();
        // Tapping the row starts the detail screen with the row's batch id in the intent.
        assertEquals("B1", shadowOf(list).getNextStartedActivity().getStringExtra("batchId"));
    }

    @Test
    public void aTableShowsItsMealStoreMembersAndTimeLeft() {
        ScreenDriver.logIn();
        TableDetailActivity detail = table("B1");
        assertEquals(List.of("四人套餐", "2人拼", "¥199.00", "2/4", "拼桌中"), List.of(text(detail, R.id.tv_title),
                text(detail, R.id.tv_num), text(detail, R.id.tv_price), text(detail, R.id.tv_user_num), text(detail, R.id.tv_table_state)));
        // The meal time is asserted relative to today, two days ahead at 18:00:00, so the
        // expectation holds whatever day the test runs.
        assertEquals(List.of("一号店", "深圳市南山区科技园1号", "大厅A01", LocalDate.now().plusDays(2) + " 18:00:00"), List.of(text(detail, R.id.tv_store_name),
                text(detail, R.id.tv_store_address), text(detail, R.id.btn_location), text(detail, R.id.btn_time)));
        // With the time two days out, the hour field of the countdown must read 24 or more rather
        // than wrapping into days.
        assertTrue(Integer.parseInt(text(detail, R.id.tv_h)) >= 24);
        assertEquals(List.of("李四", LocalDate.now().minusDays(1) + " 12:00发起拼桌", "未付款"), texts(item(detail.userList1, 0)));
        assertEquals("加入拼桌", text(detail, R.id.btn_join));
        // The bottom bar stays hidden for a viewer who has not joined; the join button still
        // offers "加入拼桌".
        assertEquals(View.GONE, detail.llBottom.getVisibility());
        detail.btnCall.performClick();
        // The call button starts a dial intent whose data is the store's tel: URI.
        assertEquals("tel:0755-00000001", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void theListsOpenFoldedAndKeepTheFoldChosenOnRefresh() {
        ScreenDriver.logIn();
        TableDetailActivity detail = table("B1");
        // Both the menu and the member list start folded, and folded the menu shows 3 items.
        assertEquals(List.of("展开", "展开"), List.of(text(detail, R.id.btn_open), text(detail, R.id.btn_open_user)));
        assertEquals(3, detail.menuList.getAdapter().getItemCount());
        detail.btnOpen.performClick();
        // A pull-to-refresh reloads the table; settle lets the refresh finish before any view is
        // read.
        detail.pullLayout.autoRefresh();
        ScreenDriver.settle(detail.pullLayout);
        assertEquals(List.of("收起", "展开"), List.of(text(detail, R.id.btn_open), text(detail, R.id.btn_open_user)));
        // After the reload the menu stays unfolded with 4 items and the member list stays folded,
        // so a refresh must not reset the fold the user chose.
        assertEquals(4, detail.menuList.getAdapter().getItemCount());
    }

    @Test
    public void theCountdownStopsWhenTheScreenCloses() {
        ScreenDriver.logIn();
        // Built through an ActivityController rather than ScreenDriver.start so the test can drive
        // the screen through pause, stop and destroy.
        ActivityController<TableDetailActivity> screen = Robolectric.buildActivity(TableDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TableDetailActivity.class).putExtra("batchId", "B1")).setup();
        waitFor("table", () -> screen.get().ptDetail != null);
        screen.pause().stop().destroy();
        // tvS is cleared after destroy and pending work is then run with later(); any countdown
        // tick still scheduled would write tvS again and fail the check.
        screen.get().tvS.setText("");
        ScreenDriver.later();
        assertEquals("", screen.get().tvS.getText().toString());
    }

    @Test
    public void joiningATableMakesMeAMember() {
        ScreenDriver.logIn("13911000024");
        TableDetailActivity detail = table("B4");
        // Joining B4 raises its count to 2/6.
        tapAndReload(detail, detail.btnJoin, "2/6");
        assertEquals("已加入", text(detail, R.id.btn_join));
        assertEquals(View.VISIBLE, detail.btnCancel.getVisibility());
        assertEquals("用户0024", texts(item(detail.userList1, 1)).get(0));
    }

    @Test
    public void aMemberCancelsAndAStaleJoinIsRefused() {
        ScreenDriver.logIn("13911000026");
        // Two screens show the same table. The second joins first; the first still shows the user
        // outside and then tries to join too.
        TableDetailActivity stale = table("B1");
        TableDetailActivity detail = table("B1");
        tapAndReload(detail, detail.btnJoin, "3/4");
        stale.btnJoin.performClick();
        waitFor("refusal", () -> "您已加入该拼桌".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button is enabled again, so a rejected request does not leave it
        // stuck.
        assertTrue(stale.btnJoin.isEnabled());

        // Cancelling drops the count from 3/4 back to 2/4 and restores the join label.
        tapAndReload(detail, detail.btnCancel, "2/4");
        assertEquals("加入拼桌", text(detail, R.id.btn_join));
        assertEquals(View.GONE, detail.llBottom.getVisibility());
    }

    @Test
    public void aMemberPaysTheShareOfAFormedTable() {
        ScreenDriver.logIn("13800000004");
        TableDetailActivity detail = table("B2");
        assertEquals("立即支付", text(detail, R.id.btn_join));
        detail.btnJoin.performClick();
        // peek leaves the intent queued, so ScreenDriver.next below can still open the cashier
        // from it.
        Intent pay = shadowOf(detail).peekNextStartedActivity();
        assertEquals(List.of("O1008", "49.50", "foodTable"), List.of(pay.getStringExtra("id"), pay.getStringExtra("orderRealMoney"), pay.getStringExtra("type")));
        // A table share is sent with order type 807; the market and group orders in the other
        // tests send 801 and 806.
        assertEquals(807, pay.getIntExtra("orderType", 0));
        PayActivity cashier = ScreenDriver.next(detail);
        assertEquals("¥49.50", ((android.widget.TextView) cashier.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void theOrganizerInvitesByCardOrPoster() {
        ScreenDriver.logIn("13800000002");
        TableDetailActivity detail = table("B1");
        // The organiser of B1 sees the invite button.
        assertEquals(View.VISIBLE, detail.btnInv.getVisibility());
        detail.btnInv.performClick();
        // The chooser is used only after the share data has loaded.
        waitFor("share data", () -> detail.shareParams != null);
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "分享到微信好友");
        // In this environment, sharing to a WeChat friend ends in the "分享失败" toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        detail.btnInv.performClick();
        // Opening the chooser again and picking the poster fills pdDialog with the table's meal,
        // the share price and the organiser.
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "分享海报");
        View poster = detail.pdDialog.getWindow().getDecorView();
        assertEquals(List.of("一起拼桌吃火锅", "四人套餐", "¥49.75", "李四"), List.of(text(poster, R.id.pt_tag),
                text(poster, R.id.tv_goods_name), text(poster, R.id.tv_goods_price), text(poster, R.id.tv_name)));
    }
}
