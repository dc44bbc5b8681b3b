/*
 * Drives the balance-detail screen end to end under Robolectric: it logs in, opens the screen from
 * the share centre, and checks that the all, income and spending tab lists each show only entries
 * that fit the tab. It then picks a month about forty days back on a year-and-month dialog. It
 * checks that the time button shows that month and that the lists narrow to it. The helpers reach
 * into the screen's fragments for their lists and walk the dialog's view tree for its wheels.
 */
package com.ld.hotpot.activity.distribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BalanceDetailActivityTest {

    @Test
    public void incomeAndSpendingTabsAndAPickedMonthFilterTheEntries() {
        ScreenDriver.logIn();
        ShareCenterActivity centre = ScreenDriver.open(ShareCenterActivity.class);
        centre.findViewById(R.id.btn_balance_detail).performClick();
        BalanceDetailActivity detail = ScreenDriver.next(centre);
        // All three lists are fetched before any tab is clicked, so each tab fragment's view must
        // already exist at this point; otherwise list() fails on a null view.
        RecyclerView all = list(detail, 0), income = list(detail, 1), spent = list(detail, 2);
        ScreenDriver.waitFor("all", () -> ScreenDriver.texts(all).contains("-100.00"));
        assertTrue(ScreenDriver.texts(all).containsAll(List.of("分享收益", "+30.00", "提现", "+3.99")));

        ScreenDriver.clickText(detail.tab, "收入");
        ScreenDriver.waitFor("income", () -> ScreenDriver.texts(income).contains("+30.00"));
        assertTrue(ScreenDriver.texts(income).stream().noneMatch(t -> t.startsWith("-")));
        ScreenDriver.clickText(detail.tab, "支出");
        ScreenDriver.waitFor("spending", () -> ScreenDriver.texts(spent).contains("-100.00"));
        assertTrue(ScreenDriver.texts(spent).stream().noneMatch(t -> t.startsWith("+")));

        // Going forty days back always lands in an earlier month, one or two before the current
        // one. toString gives yyyy-MM-dd, and its first seven characters give the yyyy-MM label
        // the time button is expected to show.
        LocalDate month = LocalDate.now().minusDays(40);
        String label = month.toString().substring(0, 7);
        // Lets the main looper run two seconds of queued work on the virtual clock before the time
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        detail.findViewById(R.id.btn_time).performClick();
        View picker = ScreenDriver.dialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        // The wheels are in layout order: the first is taken as the year and the second as the
        // month.
        wheels.get(0).setValue(month.getYear());
        wheels.get(1).setValue(month.getMonthValue());
        ScreenDriver.clickText(picker, "确定");
        assertEquals(label, ((TextView) detail.findViewById(R.id.btn_time)).getText().toString());
        // The -20.00 spending entry is expected to drop out once the picked month applies.
        ScreenDriver.waitFor("month", () -> !ScreenDriver.texts(spent).contains("-20.00"));
        ScreenDriver.clickText(detail.tab, "收入");
        // Only rows that start with four digits and a dash are dates, and each of them must fall
        // in the picked month.
        ScreenDriver.waitFor("income of the month", () -> ScreenDriver.texts(income).stream()
                .filter(t -> t.matches("\\d{4}-.*")).allMatch(t -> t.startsWith(label)));
        assertTrue(ScreenDriver.texts(income).contains("+30.00"));
    }

    /**
     * Tab position 0 is the all list, 1 the income list and 2 the spending list, each held in the
     * fragment's recycle_view.
     */
    private static RecyclerView list(BalanceDetailActivity detail, int tab) {
        return detail.fragments.get(tab).getView().findViewById(R.id.recycle_view);
    }

    /**
     * Depth-first walk that adds every NumberPicker in layout order and never looks inside a
     * picker itself.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
