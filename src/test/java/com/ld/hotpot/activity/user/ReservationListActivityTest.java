/*
 * Checks that the user's reservation list shows each booking's store, state, party size, time and
 * area, newest first. The booking for tomorrow is row 0 and the one from ten days ago is row 1.
 */
package com.ld.hotpot.activity.user;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.texts;
import static org.junit.Assert.assertEquals;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReservationListActivityTest {
    @Test
    public void myReservationsShowNewestFirstWithTheirState() {
        ScreenDriver.logIn();
        ReservationListActivity list = ScreenDriver.open(ReservationListActivity.class);
        // Rows are read only after the adapter is set.
        ScreenDriver.waitFor("reservations", () -> list.adapter != null);

        assertEquals(2, list.adapter.getData().size());
        // Dates are computed from today when the test runs, so the expected text follows the
        // clock.
        assertEquals(List.of("二号店", "待处理", "人数：2人", "用餐时间：" + LocalDate.now().plusDays(1) + " 18:00", "位置：大厅"),
                texts(item(list.findViewById(R.id.recycle_view), 0)));
        assertEquals(List.of("一号店", "已离场", "人数：4人", "用餐时间：" + LocalDate.now().minusDays(10) + " 12:00", "位置：包间"),
                texts(item(list.findViewById(R.id.recycle_view), 1)));
    }
}
