/*
 * Tests the share centre: the totals, team counts, settlement tip, progress and share figure it
 * loads for the default login, and the reduced view of a company account without stores. It checks
 * that the team tabs switch between lists and that the phone search and a tap on the identity grid
 * filter the team. It also checks that loading more advances only page1, and that the rules page
 * sizes its tall image to the screen width. Most steps wait, through waitLoaded or waitFor, for
 * the screen's requests to fill its views before asserting.
 */
package com.ld.hotpot.activity.distribution;

import static com.ld.hotpot.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.activity.richtext.JsgzActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareCenterActivityTest {

    @Test
    public void homeOpensTheCentreWithBalanceTeamPerformanceAndAssets() {
        ScreenDriver.logIn();
        MainActivity main = ScreenDriver.open(MainActivity.class);
        main.findViewById(R.id.main_btn4).performClick();
        ShareCenterActivity share = ScreenDriver.next(main);
        waitLoaded(share);

        // Only the shape of the balance is checked: digits, a dot and two decimals.
        assertTrue(text(share, R.id.tv_balance).matches("\\d+\\.\\d\\d"));
        assertEquals("团队(4)", text(share, R.id.btn_tab4));
        assertEquals("直系(2)", text(share, R.id.btn_tab5));
        assertEquals("非直系(2)", text(share, R.id.btn_tab6));
        assertTrue(text(share, R.id.tv_tip).startsWith("提示：每月10日结算上月预估收入，建议在15日进行结算。"));
        assertTrue(text(share, R.id.tv_ztjd).endsWith("/5w"));
        assertTrue(text(share, R.id.tv_tdjd).endsWith("/10w"));
        // For the default login tv_fgz stays hidden; the company-account test below expects it
        // shown and ll_fgs hidden.
        assertEquals(View.GONE, share.findViewById(R.id.tv_fgz).getVisibility());
        assertEquals("3", text(share, R.id.tv_gf));

        share.findViewById(R.id.btn_assets_detail).performClick();
        assertTrue(ScreenDriver.next(share) instanceof AssetsActivity);
    }

    @Test
    public void aCompanyAccountWithoutStoresSeesNoProgressAndNoAssets() {
        ScreenDriver.logIn("13800000006");
        ShareCenterActivity share = ScreenDriver.open(ShareCenterActivity.class);
        waitLoaded(share);

        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_fgz).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.ll_fgs).getVisibility());
        assertEquals("团队(2)", text(share, R.id.btn_tab4));
        share.findViewById(R.id.btn_assets_detail).performClick();
        assertEquals("暂无门店信息，请联系管理员。", ShadowToast.getTextOfLatestToast());
        // When the store information is missing, no screen is started; only the toast appears.
        assertNull(ScreenDriver.next(share));
    }

    @Test
    public void tabsSearchAndTheIdentityGridFilterTheTeam() {
        ScreenDriver.logIn();
        ShareCenterActivity share = ScreenDriver.open(ShareCenterActivity.class);
        waitLoaded(share);
        RecyclerView all = share.findViewById(R.id.team_list), direct = share.findViewById(R.id.team_list2);
        // All four team members must be in before the direct tab is tried.
        ScreenDriver.waitFor("team", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4);

        share.findViewById(R.id.btn_tab5).performClick();
        RecyclerView grid = share.findViewById(R.id.type_list);
        ScreenDriver.waitFor("direct counts", () -> grid.getAdapter().getItemCount() == 2);
        // Each grid cell gives a count followed by its identity name.
        assertEquals(List.of("1", "合伙人", "1", "中级合伙人"), ScreenDriver.texts(grid));
        assertEquals(View.VISIBLE, direct.getVisibility());
        assertEquals(View.GONE, all.getVisibility());

        EditText phone = share.findViewById(R.id.et_phone);
        // The search matches on the ending of the number, and the result shows the number with its
        // middle digits masked.
        phone.setText("0003");
        share.findViewById(R.id.btn_search).performClick();
        ScreenDriver.waitFor("search", () -> direct.getAdapter().getItemCount() == 1);
        List<String> row = ScreenDriver.texts(ScreenDriver.item(direct, 0));
        assertTrue(row.toString(), row.containsAll(List.of("王五", "直系", "合伙人", "138****0003")));

        // The search text is cleared first, so the next tab is backed by the whole team rather
        // than the search result.
        phone.setText("");
        share.findViewById(R.id.btn_tab4).performClick();
        ScreenDriver.waitFor("team counts", () -> grid.getAdapter().getItemCount() == 4);
        // A tap on an identity narrows the team to that identity, and a second tap on the same
        // cell removes the filter again.
        tap(grid, "火锅达人");
        ScreenDriver.waitFor("filter", () -> ScreenDriver.texts(all).contains("赵六"));
        assertEquals(1, all.getAdapter().getItemCount());
        assertTrue(ScreenDriver.texts(all).containsAll(List.of("非直系", "火锅达人")));
        tap(grid, "火锅达人");
        ScreenDriver.waitFor("filter cleared", () -> all.getAdapter().getItemCount() == 4);

        // Loading more must raise page1 to 2 without adding rows and must leave page2 at 1.
        share.ptrlList.autoLoadMore();
        // the clock runs on while waiting, so the footer's closing animation ends once the page is in
        ScreenDriver.waitFor("next page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return share.page1 == 2 && !share.ptrlList.isLoading();
        });
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals(1, share.page2);
    }

    @Test
    public void theRulesLinkShowsTheTallRulesImage() {
        ScreenDriver.logIn();
        ShareCenterActivity share = ScreenDriver.open(ShareCenterActivity.class);
        share.findViewById(R.id.btn_jsgz).performClick();
        JsgzActivity rules = ScreenDriver.next(share);
        ImageView image = rules.findViewById(R.id.iv_jsgz);
        int width = rules.getResources().getDisplayMetrics().widthPixels;
        // The image keeps a 750 by 6449 ratio at full width, within 2 pixels for rounding: a width
        // of 480 gives 480 × 6449 / 750 = 4127.
        assertEquals(width * 6449 / 750, image.getLayoutParams().height, 2);
        assertNotNull(image.getDrawable());
    }

    /**
     * Scans rows from the top until one contains the text, then clicks it. The loop has no upper
     * bound, so the text must be on some row.
     */
    private static void tap(RecyclerView list, String text) {
        for (int i = 0; ; i++) {
            View row = ScreenDriver.item(list, i);
            if (ScreenDriver.texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
    }

    /**
     * The centre counts as loaded only when the income, the balance, the team tab's bracketed
     * count and tv_gf are all filled, because each can arrive separately.
     */
    private static void waitLoaded(ShareCenterActivity share) {
        ScreenDriver.waitFor("centre", () -> text(share, R.id.tv_totalIncome).length() > 0
                && text(share, R.id.tv_balance).length() > 0
                && text(share, R.id.btn_tab4).contains("(") && text(share, R.id.tv_gf).length() > 0);
    }
}
