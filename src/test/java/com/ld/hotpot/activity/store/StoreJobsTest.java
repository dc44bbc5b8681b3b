/*
 * Drives the store screens end to end under Robolectric: the store list, a store's detail page,
 * the table reservation form and its confirmation page. Each check reads what the backend returned
 * into the views. Two shared steps serve the tests: firstStore opens the list, checks and taps its
 * first row, and returns the loaded detail activity; pickTable opens the table sheet, takes its
 * first table and confirms it. Every test is logged in by the @Before hook, and several log in
 * again with a phone of their own before acting. The form checks its choices in a fixed order, and
 * the tests follow that order.
 */
package com.ld.hotpot.activity.store;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.market.MarketJobsTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {
    @Before
    public void logIn() {
        ScreenDriver.logIn();
    }

    /**
     * Opens the list, checks that the first row shows name, type, hours label, hours and distance,
     * and taps it. It returns the detail activity only once storeDetail is set, so callers can
     * read the page without waiting again.
     */
    private static StoreDetailActivity firstStore() {
        StoreActivity stores = ScreenDriver.open(StoreActivity.class);
        RecyclerView list = stores.findViewById(R.id.goods_list);
        // Rows are read only after the adapter exists, so item() never looks at an empty list.
        waitFor("stores", () -> list.getAdapter() != null);
        View row = item(list, 0);
        assertEquals(List.of("一号店", "旗舰店", "营业时间", "10:00-22:00", "0m"), texts(row));
        row.performClick();
        // next returns the activity the tap started, so the tap must come first.
        StoreDetailActivity detail = ScreenDriver.next(stores);
        waitFor("store", () -> detail.storeDetail != null);
        return detail;
    }

    @Test
    public void storesListAndATapOpensTheStoreWithItsFoods() {
        StoreDetailActivity detail = firstStore();
        assertEquals("一号店", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_dz).getVisibility());
        // The data list and the adapter both hold three foods, and the toggle button carries the
        // label for showing more.
        assertEquals(3, detail.foodsData.size());
        assertEquals(3, detail.adapter.getItemCount());
        assertEquals("更多菜品", ((TextView) detail.findViewById(R.id.btn_open)).getText().toString());
        // The tap only records a started intent, which is not run; its id extra names the tapped
        // food.
        item(detail.foodList, 0).performClick();
        Intent food = shadowOf(detail).getNextStartedActivity();
        assertEquals("F1", food.getStringExtra("id"));
    }

    @Test
    public void theCallButtonDialsTheStore() {
        StoreDetailActivity detail = firstStore();
        // The call button starts a dial intent that carries the store's number as a tel: URI.
        detail.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0755-00000001", dial.getDataString());
    }

    @Test
    public void aTableIsReservedAndConfirmed() {
        ScreenDriver.logIn("13911000015");
        StoreDetailActivity detail = firstStore();
        detail.findViewById(R.id.btn_dz).performClick();
        ReservationActivity form = ScreenDriver.next(detail);
        waitFor("slots", () -> form.timeAdapter != null);
        // With this store's data, party-size index 1 is 4 people, date index 6 is today plus six
        // days and time index 1 is 17:30, as the confirmation assertion below traces.
        item(form.numList, 1).performClick();
        item(form.dateList, 6).performClick();
        item(form.timeList, 1).performClick();
        pickTable(form);
        ((EditText) form.findViewById(R.id.et_name)).setText("王小二");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13911000015");
        form.findViewById(R.id.btn_woman).performClick();
        form.findViewById(R.id.btn_ok).performClick();
        // Booking goes through the backend, so the confirmation activity is taken only after it
        // has been started.
        waitFor("booking", () -> shadowOf(form).peekNextStartedActivity() != null);

        ReservationOkActivity ok = ScreenDriver.next(form);
        // The expected date is computed when the test runs. The seventh date row is today + 6
        // days, so the assertion follows the clock.
        String day = java.time.LocalDate.now().plusDays(6).toString();
        // The confirmation fields, in order: store name, type, address, party size, date and time,
        // area, diner name and phone.
        assertEquals(List.of("一号店", "旗舰店", "深圳市南山区科技园1号", "4人", day + " 17:30", "大厅", "王小二", "13911000015"),
                List.of(ok.tvTitle, ok.tvType, ok.tvRange, ok.btnNum, ok.btnTime, ok.btnLocation, ok.btnName, ok.btnPhone).stream()
                        .map(v -> v.getText().toString()).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void theFormAsksForEachChoiceAndATakenTableIsRefused() {
        ScreenDriver.logIn("13911000016");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("storeId", "S2");
        ReservationActivity form = ScreenDriver.start(open);
        waitFor("slots", () -> form.timeAdapter != null);
        // Asking for tables before a time is chosen is refused with a toast, and no sheet opens.
        form.btnTable.performClick();
        assertEquals("请先选中预约时间", ShadowToast.getTextOfLatestToast());
        form.btnOk.performClick();
        assertEquals("请选择用餐人数", ShadowToast.getTextOfLatestToast());
        item(form.numList, 0).performClick();
        form.btnOk.performClick();
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        item(form.dateList, 5).performClick();
        item(form.timeList, 0).performClick();
        form.btnOk.performClick();
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        pickTable(form);
        form.btnOk.performClick();
        assertEquals("请输入用餐人姓名", ShadowToast.getTextOfLatestToast());
        form.etName.setText("李雷");
        // A ten-digit phone is refused with the phone prompt. Only the eleven-digit number set
        // next lets the booking through.
        form.etPhone.setText("1391100001");
        form.btnOk.performClick();
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        form.etPhone.setText("13911000016");
        form.btnOk.performClick();
        waitFor("first booking", () -> shadowOf(form).peekNextStartedActivity() != null);
        // Consumes the first booking's intent, so the final null check covers only the second
        // submission.
        shadowOf(form).getNextStartedActivity();
        // Resubmits the same slot and table. The backend refuses it and the form stays open.
        form.btnOk.performClick();
        waitFor("refusal", () -> "该桌已被预订，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(form).getNextStartedActivity() == null);
    }

    @Test
    public void aNewSlotNeedsTheTablePickedAgain() {
        ScreenDriver.logIn("13911000017");
        ReservationActivity form = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("storeId", "S1"));
        waitFor("slots", () -> form.timeAdapter != null);
        item(form.numList, 0).performClick();
        item(form.timeList, 0).performClick();
        pickTable(form);
        form.etName.setText("李雷");
        form.etPhone.setText("13911000017");
        item(form.timeList, 1).performClick();
        form.btnOk.performClick();
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aStoreWithNoBookableDatesShowsAnEmptyForm() throws IOException {
        // A local backend answers every call with one party-size option and no bookable dates. The
        // finally block stops it even if an assertion fails.
        HttpServer backend = MarketJobsTest.answering("{\"orderTableNum\":[\"2\"],\"storeOrderTableDataTimeVO\":[]}");
        try {
            ReservationActivity form = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class).putExtra("storeId", "S1"));
            waitFor("form", () -> form.dateAdapter != null);
            // With no dates there is nothing to select, so the table button still asks for a time
            // first.
            assertEquals(0, form.dateAdapter.getData().size());
            form.btnTable.performClick();
            assertEquals("请先选中预约时间", ShadowToast.getTextOfLatestToast());
        } finally {
            MarketJobsTest.end(backend);
        }
    }

    /**
     * Callers must have chosen a time first. Without one the table button only shows a toast, as
     * the test with no choices shows.
     */
    private static void pickTable(ReservationActivity form) {
        form.btnTable.performClick();
        waitFor("tables", () -> form.tabDialog != null);
        Dialog sheet = form.tabDialog;
        item(sheet.findViewById(R.id.table_list), 0).performClick();
        sheet.findViewById(R.id.btn_ok).performClick();
        // The label prefix shows that the sheet's choice reached the form.
        assertTrue(form.btnTable.getText().toString().startsWith("已选择："));
    }
}
