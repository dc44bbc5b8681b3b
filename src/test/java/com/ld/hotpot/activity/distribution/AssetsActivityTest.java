/*
 * Drives the asset screens. AssetsActivity's tab switches between the store-card and store-account
 * fragments. A table on a store card opens AssetsDetailActivity with its daily and monthly report
 * fragments, a day opens DayAssetsDetailActivity, and an account opens StorePaymentActivity.
 * Expected rows are computed from TODAY, so they follow the seeded data relative to the day of the
 * run. Helpers set the picker dialog's NumberPicker wheels, find rows by text and read all of a
 * list's texts; some tests check paging after a failed load-more and that "all" or a picked date
 * reloads from page one.
 */
package com.ld.hotpot.activity.distribution;

import static com.ld.hotpot.ScreenDriver.loadMoreAfterAFailure;
import static com.ld.hotpot.ScreenDriver.settle;
import static com.ld.hotpot.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetsActivityTest {
    /**
     * Captured once, so every test compares against the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private AssetsActivity assets;

    @Before
    public void openAssets() {
        ScreenDriver.logIn();
        assets = ScreenDriver.open(AssetsActivity.class);
    }

    @Test
    public void storeCardsListTheirTablesAndEachTableOpensItsReports() {
        // Fragment 0 is the store-card tab.
        RecyclerView stores = list(assets.fragments.get(0), R.id.recycle_view);
        ScreenDriver.waitFor("stores", () -> stores.getAdapter() != null && stores.getAdapter().getItemCount() == 2);
        View first = ScreenDriver.item(stores, 0), second = ScreenDriver.item(stores, 1);
        assertTrue(ScreenDriver.texts(first).containsAll(List.of("一号店", "A01", "A02")));
        // The first store hides its detail button while the second shows it.
        assertFalse(first.findViewById(R.id.btn_detail).isShown());
        assertTrue(ScreenDriver.texts(second).containsAll(List.of("二号店", "B01")));
        assertTrue(second.findViewById(R.id.btn_detail).isShown());

        // Table 1 of the first store must pass tableId T2 to the report screen.
        ScreenDriver.item(first.findViewById(R.id.table_list), 1).performClick();
        assertEquals("T2", shadowOf(assets).getNextStartedActivity().getStringExtra("tableId"));
        second.findViewById(R.id.btn_detail).performClick();
        assertTrue(ScreenDriver.next(assets) instanceof AssetsDetailActivity);
    }

    @Test
    public void aTablesDailyReportOpensTheOrdersOfADay() {
        AssetsDetailActivity report = openReport();
        RecyclerView days = list(report.fragments.get(0), R.id.assets_list);
        // LocalDate.toString gives ISO yyyy-MM-dd, the form the report rows show.
        String yesterday = TODAY.minusDays(1).toString();
        ScreenDriver.waitFor("days", () -> all(days).contains(yesterday));
        View day = row(days, yesterday);
        assertTrue(ScreenDriver.texts(day).containsAll(List.of("一号店", "A01", "334.00")));

        day.performClick();
        DayAssetsDetailActivity orders = ScreenDriver.next(report);
        RecyclerView list = orders.findViewById(R.id.recycle_view);
        ScreenDriver.waitFor("orders", () -> all(list).contains("TR1003"));
        List<String> texts = all(list);
        assertTrue(ScreenDriver.texts(ScreenDriver.item(list, 0)).containsAll(List.of("一号店", "A01")));
        assertTrue(texts.containsAll(List.of("TR1002", yesterday + " 19:10", "236.00", "98.00")));
        // Only the tapped day's orders are listed, so an order from another day must be absent.
        assertFalse(texts.contains("TR1001"));
    }

    @Test
    public void reportsGroupByMonthAndFilterByAPickedDate() {
        AssetsDetailActivity report = openReport();
        ScreenDriver.clickText(report.tab, "月报表");
        RecyclerView months = list(report.fragments.get(1), R.id.assets_list);
        // The first seven characters of the ISO date give yyyy-MM. Going 35 days back always lands
        // in an earlier month, because no month is longer than 31 days.
        String month = TODAY.toString().substring(0, 7), old = TODAY.minusDays(35).toString().substring(0, 7);
        ScreenDriver.waitFor("months", () -> all(months).containsAll(List.of(month, old)));
        // That older month's row shows a total of 188.00 and a count of 1.
        assertTrue(ScreenDriver.texts(row(months, old)).containsAll(List.of("188.00", "1")));

        ScreenDriver.clickText(report.tab, "日报表");
        // the tab's autoRefresh starts and ends before the pick, or its answer could come after the picked day's
        ScreenDriver.later();
        RecyclerView days = list(report.fragments.get(0), R.id.assets_list);
        ScreenDriver.waitFor("days", () -> all(days).contains(TODAY.toString()));
        // The same day 35 days back holds the 188.00 entry that the month row summed.
        LocalDate picked = TODAY.minusDays(35);
        report.fragments.get(0).getView().findViewById(R.id.btn_date).performClick();
        // Three values set the year, month and day wheels, in that order.
        pick(picked.getYear(), picked.getMonthValue(), picked.getDayOfMonth());
        assertEquals(picked.toString(), text(report.fragments.get(0).getView(), R.id.tv_date));
        // Today's row disappearing marks the filtered answer, which must then be exactly one row.
        ScreenDriver.waitFor("picked day", () -> !all(days).contains(TODAY.toString()));
        assertEquals(1, days.getAdapter().getItemCount());
        assertTrue(all(days).containsAll(List.of("188.00", picked.toString())));

        report.fragments.get(0).getView().findViewById(R.id.btn_all).performClick();
        ScreenDriver.waitFor("all days", () -> all(days).contains(TODAY.toString()));
    }

    @Test
    public void aStoreAccountOpensItsIncomeAndExpenses() {
        ScreenDriver.clickText(assets.tab, "门店");
        RecyclerView accounts = list(assets.fragments.get(1), R.id.assets_list);
        // Store accounts label months as yyyy.MM, unlike the reports' yyyy-MM.
        String month = TODAY.format(DateTimeFormatter.ofPattern("yyyy.MM"));
        ScreenDriver.waitFor("accounts", () -> all(accounts).contains("500.00"));
        View account = row(accounts, "500.00");
        assertTrue(ScreenDriver.texts(account).containsAll(List.of("一号店", month)));
        account.performClick();
        StorePaymentActivity payment = ScreenDriver.next(assets);
        assertEquals("一号店", ((TextView) payment.findViewById(R.id.tv_content1)).getText().toString());
        RecyclerView income = payment.findViewById(R.id.income_list), spent = payment.findViewById(R.id.expend_list);
        ScreenDriver.waitFor("breakdown", () -> spent.getAdapter() != null);
        // The income list shows by default; the expense list is filled but hidden.
        assertTrue(all(income).containsAll(List.of("营业收入", TODAY.toString(), "+168.00")));

        payment.findViewById(R.id.btn_expend).performClick();
        assertFalse(income.isShown());
        // Expenses keep their order and carry a minus sign.
        assertEquals(List.of("房租", "-300.00", "人工", "-200.00"), all(spent));
        payment.findViewById(R.id.btn_income).performClick();
        assertTrue(income.isShown());
    }

    @Test
    public void storeAccountsFilterByAPickedMonthRange() {
        ScreenDriver.clickText(assets.tab, "门店");
        Fragment tab = assets.fragments.get(1);
        RecyclerView accounts = list(tab, R.id.assets_list);
        String month = TODAY.format(DateTimeFormatter.ofPattern("yyyy.MM")), last = TODAY.minusMonths(1).format(DateTimeFormatter.ofPattern("yyyy.MM"));
        ScreenDriver.waitFor("accounts", () -> all(accounts).containsAll(List.of(month, last)));

        LocalDate from = TODAY.minusMonths(1);
        tab.getView().findViewById(R.id.btn_date).performClick();
        // The range is picked in two dialogs, start then end. Both are last month, so the label
        // reads that month, a dash, then the same month again.
        pick(from.getYear(), from.getMonthValue());
        pick(from.getYear(), from.getMonthValue());
        assertEquals(last + "-" + last, text(tab.getView(), R.id.tv_date));
        ScreenDriver.waitFor("last month", () -> !all(accounts).contains(month));
        assertTrue(all(accounts).containsAll(List.of("一号店", last, "300.00")));

        tab.getView().findViewById(R.id.btn_all).performClick();
        ScreenDriver.waitFor("all months", () -> all(accounts).contains(month));
    }

    @Test
    public void aDailyReportAsksForAFailedPageAgainAndAllOrADateStartsAtPageOne() {
        // Table 1 has more than a page of days: 10 first, and one more on page two.
        AssetsDetailActivity report = openReport(1);
        View day = report.fragments.get(0).getView();
        RecyclerView days = day.findViewById(R.id.assets_list);
        SmartRefreshLayout pull = day.findViewById(R.id.ptrlList);
        ScreenDriver.later();
        ScreenDriver.waitFor("days", () -> days.getAdapter() != null && days.getAdapter().getItemCount() == 10);
        // The failed load-more has to be asked for again, and it adds the single row of page two,
        // giving 11.
        loadMoreAfterAFailure(pull);
        assertEquals(11, days.getAdapter().getItemCount());

        // "All" has to reset paging, so the list drops back to page one's 10 rows.
        day.findViewById(R.id.btn_all).performClick();
        ScreenDriver.waitFor("page one", () -> days.getAdapter().getItemCount() == 10);
        // autoRefresh and autoLoadMore return true when they start. Settling after each one shows
        // that paging resumes at page two, back to 11.
        assertTrue(pull.autoRefresh());
        settle(pull);
        assertTrue(pull.autoLoadMore());
        settle(pull);
        assertEquals(11, days.getAdapter().getItemCount());
        LocalDate picked = TODAY.minusDays(2);
        day.findViewById(R.id.btn_date).performClick();
        pick(picked.getYear(), picked.getMonthValue(), picked.getDayOfMonth());
        // A picked date reloads from page one with just that day's single row.
        ScreenDriver.waitFor("picked day", () -> days.getAdapter().getItemCount() == 1);
        assertTrue(all(days).contains(picked.toString()));
    }

    @Test
    public void storeAccountsAskForAFailedPageAgain() {
        ScreenDriver.clickText(assets.tab, "门店");
        View tab = assets.fragments.get(1).getView();
        RecyclerView accounts = tab.findViewById(R.id.assets_list);
        ScreenDriver.later();
        ScreenDriver.waitFor("accounts", () -> accounts.getAdapter() != null && accounts.getAdapter().getItemCount() == 10);
        loadMoreAfterAFailure(tab.findViewById(R.id.ptrlList));
        assertTrue(accounts.getAdapter().getItemCount() > 10);
    }

    private AssetsDetailActivity openReport() {
        return openReport(0);
    }

    /**
     * Opens the report of the given table index on the first store card.
     */
    private AssetsDetailActivity openReport(int table) {
        RecyclerView stores = list(assets.fragments.get(0), R.id.recycle_view);
        ScreenDriver.waitFor("stores", () -> stores.getAdapter() != null && stores.getAdapter().getItemCount() > 0);
        ScreenDriver.item(ScreenDriver.item(stores, 0).findViewById(R.id.table_list), table).performClick();
        return ScreenDriver.next(assets);
    }

    /**
     * Idles the main looper for a second so the dialog is shown. It then sets the first
     * values.length wheels in view order and confirms; more values than wheels would throw.
     */
    private static void pick(int... values) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View picker = ScreenDriver.dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        ScreenDriver.clickText(picker, "确定");
    }

    private static void wheels(View view, List<NumberPicker> out) {
        // NumberPicker is checked before ViewGroup because it is itself a ViewGroup, and its own
        // children must not be searched.
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static List<String> all(RecyclerView list) {
        // Asking for row 0 first makes the list bind its rows before their texts are read.
        ScreenDriver.item(list, 0);
        return ScreenDriver.texts(list);
    }

    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (ScreenDriver.texts(ScreenDriver.item(list, i)).contains(text)) {
                return ScreenDriver.item(list, i);
            }
        }
        // Failing with the missing text names the row that was expected.
        throw new AssertionError("no row shows " + text);
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }
}
