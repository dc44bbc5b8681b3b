/*
 * Checks the wallet of virtual cards and coupons: the unused and used lists, a card's detail, a
 * coupon's code popup, and binding a card to a store table. wallet opens the screen and returns
 * once both coupon adapters exist. row finds a card by id in virtualData1 and returns the list
 * view at the same position, so assertions don't depend on row order. It throws when the id is
 * missing.
 */
package com.ld.hotpot.activity.virtual;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.popup.ImagePop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VirtualJobsTest {

    private static VirtualActivity wallet() {
        VirtualActivity wallet = ScreenDriver.open(VirtualActivity.class);
        waitFor("wallet", () -> wallet.couponAdapter1 != null && wallet.couponAdapter2 != null);
        return wallet;
    }

    /**
     * Assumes the list shows data in the same order. The index found in data is the index passed
     * to item.
     */
    private static View row(RecyclerView list, List<VirtualCouponBean.DataDTO.VirtualDTO> data, String id) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId().equals(id)) {
                return item(list, i);
            }
        }
        throw new AssertionError("no card " + id);
    }

    @Test
    public void theWalletShowsUnusedAndUsedCardsAndCoupons() {
        ScreenDriver.logIn();
        VirtualActivity wallet = wallet();
        // V1 shows its title, value and type label. V2 shows its expiry as today plus 200 days on
        // two lines.
        assertEquals(List.of("贵宾桌位冠名权", "价值100", "卡券 VIP"), texts(row(wallet.waitList, wallet.virtualData1, "V1")));
        assertEquals(List.of("火锅达人特权", "咖啡券", LocalDate.now().plusDays(200) + "\n到期"), texts(row(wallet.waitList, wallet.virtualData1, "V2")));
        // The first coupon in the coupon list expires in 60 days.
        assertEquals(List.of("火锅达人特权", "咖啡券", LocalDate.now().plusDays(60) + "\n到期"), texts(item(wallet.waitList1, 0)));
        row(wallet.waitList, wallet.virtualData1, "V2").performClick();
        assertNull("a type-4 card opens nothing", shadowOf(wallet).getNextStartedActivity());
        row(wallet.waitList, wallet.virtualData1, "V1").performClick();
        assertEquals("V1", shadowOf(wallet).getNextStartedActivity().getStringExtra("id"));

        // The used button hides the unused panel and shows the used one.
        wallet.btnBj.performClick();
        assertEquals(View.VISIBLE, wallet.usedWait.getVisibility());
        assertEquals(View.GONE, wallet.llWait.getVisibility());
        assertTrue(texts(item(wallet.usedList1, 0)).contains("鸭肠券(5份)"));
        // Used cards show the state icon.
        assertEquals(View.VISIBLE, item(wallet.usedList, 0).findViewById(R.id.iv_state).getVisibility());
    }

    @Test
    public void aCouponShowsItsVerificationCode() {
        ScreenDriver.logIn();
        VirtualActivity wallet = wallet();
        item(wallet.waitList1, 0).performClick();
        waitFor("code", () -> ScreenDriver.dialog() != null);
        // The dialog's content view holds the popup as its first child.
        View pop = ((ViewGroup) ScreenDriver.dialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(pop instanceof ImagePop);
        ImageView code = pop.findViewById(R.id.iv_image);
        // The code image is filled in after the popup appears, so it is waited for.
        waitFor("code image", () -> code.getDrawable() != null);
    }

    @Test
    public void aCardIsBoundToAStoreTable() {
        ScreenDriver.logIn("13800000012");
        VirtualActivity wallet = wallet();
        row(wallet.waitList, wallet.virtualData1, "V12").performClick();
        VirtualDetailActivity card = ScreenDriver.next(wallet);
        waitFor("card", () -> "价值：200".equals(card.tvCardValue.getText().toString()));
        // Table before store, and bind before both, are each refused with a toast.
        card.btnTable.performClick();
        assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());
        card.btnBind.performClick();
        assertEquals("请选择门店和桌号", ShadowToast.getTextOfLatestToast());

        card.btnStore.performClick();
        // The store button starts the store list for a result with type "check".
        ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
        assertEquals("check", asked.intent.getStringExtra("type"));
        // Runs that intent as the picker, taps its first store, and passes the picker's result
        // code and intent back to the card by hand.
        android.app.Activity stores = ScreenDriver.start(asked.intent);
        RecyclerView storeList = stores.findViewById(R.id.goods_list);
        waitFor("stores", () -> storeList.getAdapter() != null && storeList.getAdapter().getItemCount() > 0);
        item(storeList, 0).performClick();
        shadowOf(card).receiveResult(asked.intent, shadowOf(stores).getResultCode(), shadowOf(stores).getResultIntent());
        assertEquals("一号店", card.btnStore.getText().toString());

        card.btnTable.performClick();
        waitFor("tables", () -> card.tabDialog != null);
        View table = item(card.tabDialog.findViewById(R.id.table_list), 0);
        // The sheet row shows area and number, but the button keeps only the table number.
        assertEquals("大厅A01", texts(table).get(0));
        table.performClick();
        card.tabDialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("A01", card.btnTable.getText().toString());
        card.btnBind.performClick();
        // Binding finishes the card screen with a success toast.
        waitFor("bound", card::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }
}
