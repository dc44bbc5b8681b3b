/*
 * Plain JUnit checks, with no Robolectric runner, of string-based money arithmetic, distance
 * formatting and countdown formatting.
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ld.hotpot.uitls.TypeStringUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MoneyAndTimeTest {

    @Test
    public void orderTotalsAndDistancesKeepTwoDecimals() {
        // MarketConfirmActivity: (price + 0) x count + freight
        String total = MoneyUtils.Algorithm.add(MoneyUtils.Algorithm.multiply(
                MoneyUtils.Algorithm.add("12.5", "0"), "3"), "8");
        // (12.5 + 0) × 3 + 8 = 45.5, which is returned with two decimals as "45.50".
        assertEquals("45.50", total);
        assertEquals("1.50km", TypeStringUtil.getDistance(1500));
        assertEquals("1.00km", TypeStringUtil.getDistance(1001));
        // Distances above 1000 m are shown in km with two decimals, so 1001 gives "1.00km".
        // Exactly 1000 stays in metres.
        assertEquals("1000m", TypeStringUtil.getDistance(1000));
    }

    @Test
    public void countdownSplitsIntoHoursMinutesSecondsWithoutWrapping() throws Exception {
        // TableDetailActivity and GroupDetailActivity split formate(dateToStamp(time)) on ":"
        String reserve = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() + (26 * 3600 + 90) * 1000L));
        String[] boxes = TimeUtil.formate(TimeUtil.dateToStamp(reserve)).split(":");
        assertArrayEquals(new String[]{"26", "01"}, new String[]{boxes[0], boxes[1]});
        assertEquals(3, boxes.length);
        // A time already past gives "00:00:00" rather than a negative countdown.
        assertEquals("00:00:00", TimeUtil.formate(TimeUtil.dateToStamp("2021-01-01 12:00:00")));
    }

    @Test
    public void reservationSlotsParseOrGiveNull() throws Exception {
        // ReservationActivity: year + "." + the listed "MM.dd" + " " + the slot's "HH:mm"
        assertEquals(Long.valueOf(TimeUtil.dateToStamp("2026-12-24 17:30:00")), TimeUtil.dottedDateToStamp("2026.12.24 17:30"));
        // A dotted date without a time gives null instead of throwing.
        assertNull(TimeUtil.dottedDateToStamp("2026.12.24"));
    }
}
