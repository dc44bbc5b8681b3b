/*
 * Exercises the address list, the add/edit form and the area picker against the test server. Each
 * test logs in as a fresh user taken from a counter, so address lists start empty and never share
 * rows. add saves an address through the form, and list opens the list and waits for its adapter.
 * pick is public so other tests can answer an address-picker request with a chosen row. One test
 * deletes two rows while the replies arrive out of step, to check that the right row survives.
 */
package com.ld.hotpot.activity.address;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.later;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
    /**
     * The counter is shared by all tests in the class; each newUser call raises it by one.
     */
    private static int users;

    /** Answers the address picker the caller just asked for with the address in this row. */
    public static void pick(Activity caller, int row) {
        // The caller's request must carry type "check"; with it a row tap returns that address,
        // while without it a tap picks nothing, as the first test shows.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals("check", asked.intent.getStringExtra("type"));
        AddressActivity picker = ScreenDriver.start(asked.intent);
        waitFor("addresses", () -> picker.adapter != null);
        item(picker.findViewById(R.id.recycle_view), row).findViewById(R.id.btn_item).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result code and data are handed to the caller as its activity result.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void newUser() {
        // The phone is "139121" followed by the counter padded to five digits; for example, the
        // third user logs in as 13912100003, which gives 11 digits.
        ScreenDriver.logIn("139121" + String.format("%05d", ++users));
    }

    private static AddressActivity list() {
        AddressActivity list = ScreenDriver.open(AddressActivity.class);
        waitFor("addresses", () -> list.adapter != null);
        return list;
    }

    private static RecyclerView rows(AddressActivity list) {
        return list.findViewById(R.id.recycle_view);
    }

    private static void add(String name) {
        // The city text and area code are passed in, so the form saves without going through the
        // area picker; addressId is empty.
        AddAddressActivity form = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), AddAddressActivity.class)
                .putExtra("city", "广东省深圳市南山区").putExtra("areaCode", "440305").putExtra("addressId", ""));
        form.etName.setText(name);
        form.etPhone.setText("13912345678");
        form.etDetail.setText("科技园2号");
        form.btnSave.performClick();
        // Saving is asynchronous; the form finishing marks that the server accepted the address.
        waitFor("saved", form::isFinishing);
    }

    /**
     * Each tap moves the picker down one level, so three rows choose province, city and area; for
     * example, rows 1, 1, 2 give the Shenzhen Nanshan region that the later assertion expects.
     */
    private static void choose(CheckCityActivity city, int... rows) {
        for (int row : rows) {
            item(city.cityList, row).performClick();
        }
    }

    @Test
    public void addressesAreListedAndOneIsDeleted() {
        newUser();
        add("甲");
        add("乙");
        AddressActivity list = list();
        // The first four texts of a row are name, phone, region and street, in that order.
        assertEquals(List.of("甲", "13912345678", "广东省深圳市南山区", "科技园2号"), texts(item(rows(list), 0)).subList(0, 4));
        item(rows(list), 0).findViewById(R.id.btn_item).performClick();
        assertFalse("without a type a tap picks nothing", list.isFinishing());
        item(rows(list), 0).findViewById(R.id.btn_del).performClick();
        // Deletion waits for the server reply, so the test polls until the list has dropped to one
        // row.
        waitFor("deleted", () -> list.dataList.size() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Opening a new list shows what the server kept, not just the local list.
        assertEquals("乙", list().dataList.get(0).getName());
    }

    @Test
    public void twoRowsDeletedBeforeTheRepliesLeaveTheThird() throws InterruptedException {
        newUser();
        add("甲");
        add("乙");
        add("丙");
        AddressActivity list = list();
        // The first delete is sent while three rows are still shown.
        item(rows(list), 0).findViewById(R.id.btn_del).performClick();
        // The first reply is in before the second delete is sent; neither is handled yet.
        while (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
            Thread.sleep(20);
        }
        // Row 1 is tapped while the list still holds three rows, because the first reply has not
        // been handled; the survivor must be the third address, so this tap removed the second.
        item(rows(list), 1).findViewById(R.id.btn_del).performClick();
        waitFor("deleted", () -> list.dataList.size() == 1);
        assertEquals("丙", list.dataList.get(0).getName());
        assertEquals("丙", list().dataList.get(0).getName());
    }

    @Test
    public void aNewAddressIsPickedByAreaAndSaved() {
        newUser();
        AddressActivity list = list();
        assertTrue(texts(list.findViewById(android.R.id.content)).contains("暂无数据"));
        ((ViewGroup) list.findViewById(R.id.actionbar)).getChildAt(2).performClick();
        CheckCityActivity city = ScreenDriver.next(list);
        choose(city, 1, 1, 2);
        AddAddressActivity form = ScreenDriver.next(city);
        assertTrue(city.isFinishing());
        assertEquals("广东省深圳市南山区", form.btnCity.getText().toString());
        // Each save attempt reports the next missing field, in the order name, phone, street.
        form.btnSave.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        form.etName.setText("王五");
        form.btnSave.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        form.etPhone.setText("13912340000");
        form.btnSave.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        form.etDetail.setText("南山大道1号");
        form.btnSave.performClick();
        waitFor("saved", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the list makes it reload; later runs the posted work before the
        // test polls for the new row.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        later();
        waitFor("reloaded", () -> list.dataList.size() == 1);
        assertEquals(List.of("王五", "13912340000", "广东省深圳市南山区", "南山大道1号"), texts(item(rows(list), 0)).subList(0, 4));
    }

    @Test
    public void anAddressIsEditedWithANewArea() {
        newUser();
        add("李四");
        AddressActivity list = list();
        item(rows(list), 0).findViewById(R.id.btn_edit).performClick();
        AddAddressActivity form = ScreenDriver.next(list);
        assertEquals(List.of("广东省深圳市南山区", "李四", "科技园2号"), List.of(form.btnCity.getText().toString(),
                form.etName.getText().toString(), form.etDetail.getText().toString()));
        form.btnCity.performClick();
        // Changing the area on the edit form goes through the picker for a result, which the test
        // starts and answers itself.
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        CheckCityActivity city = ScreenDriver.start(asked.intent);
        // Rows 2, 0, 0 choose the Chengdu Jinjiang region asserted below.
        choose(city, 2, 0, 0);
        assertTrue(city.isFinishing());
        shadowOf(form).receiveResult(asked.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("四川省成都市锦江区", form.btnCity.getText().toString());
        form.etName.setText("李四四");
        form.btnSave.performClick();
        waitFor("saved", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The phone and street are kept from the original address; only the name and region
        // changed.
        assertEquals(List.of("李四四", "13912345678", "四川省成都市锦江区", "科技园2号"), texts(item(rows(list()), 0)).subList(0, 4));
    }
}
