/*
 * Drives the double-brand application form in the Robolectric-run app, which is reached by logging
 * in, opening the main screen and tapping help on the user tab. One test fills every field and
 * then expects the form to finish with a success toast. Those fields include an address returned
 * from the area picker, opening and closing times from a wheel dialog, and three groups of
 * uploaded images. The other test submits again and again, filling one more field after each
 * refusal, to pin the order in which missing fields are named. Every helper reads the shared form
 * field, so it works only after setup has assigned it.
 */
package com.ld.hotpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.address.ChooseAddressActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoubleBrandActivityTest {
    private DoubleBrandActivity form;

    @Before
    public void openTheFormFromTheMeTab() {
        ScreenDriver.logIn();
        // Coordinates are stored before main opens, so the home screen has a location to search
        // from when it looks up the nearest store.
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "lat", "22.533");
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "lon", "114.055");
        MainActivity main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TextView store = main.findViewById(R.id.btn_address);
        // The help button is tapped only once the home label reports a nearest store, which shows
        // the stored coordinates were used and the first load has finished.
        ScreenDriver.waitFor("home", () -> store.getText().toString().startsWith("最近火锅店"));
        main.findViewById(R.id.btn_user).performClick();
        ScreenDriver.idle();
        // The user tab's fragment is found by its tag; its view exists only after the idle above
        // has committed the tab switch.
        main.getSupportFragmentManager().findFragmentByTag("user").getView().findViewById(R.id.btn_help).performClick();
        // next returns the activity that main started, which here is the application form.
        form = ScreenDriver.next(main);
    }

    @Test
    public void aCompleteApplicationIsSentAndTheFormCloses() {
        type(R.id.et_name, "双品牌一号店");
        chooseAddress("8号");
        assertTrue(text(R.id.et_address).endsWith("8号"));
        type(R.id.et_area, "200");
        hours(R.id.btn_start_time, 9, 30);
        hours(R.id.btn_end_time, 22, 0);
        assertEquals("09:30", text(R.id.btn_start_time));
        assertEquals("22:00", text(R.id.btn_end_time));
        type(R.id.et_responsible, "王老板");
        type(R.id.et_responsible_phone, "13900000681");
        uploadImages();

        form.findViewById(R.id.btn_commit).performClick();
        // Submitting is asynchronous, so the test polls until the form finishes instead of
        // asserting right after the click.
        ScreenDriver.waitFor("sent", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachMissingFieldIsNamedBeforeAnythingIsSent() {
        // The messages are in the order the form checks its fields: expected[i] is the toast shown
        // when only the fields for entries before i have been filled.
        String[] expected = {"请输入门店名称", "请先选择定位", "请输入门店地址", "请输入门店面积", "请选择门店营业时间",
                "请输入门店负责人和电话", "请上传营业执照"};
        // fill[i] supplies exactly the field whose absence produced expected[i]; for example,
        // after the name toast, filling the name makes the next click report the missing location.
        // The second entry picks a location with an empty street and then clears the address box,
        // so the location is set while the address is still empty for the third check. The last
        // entry does nothing because the licence is checked separately below.
        Runnable[] fill = {() -> type(R.id.et_name, "店"), () -> { chooseAddress(""); type(R.id.et_address, ""); },
                () -> type(R.id.et_address, "深南大道1号"),
                () -> type(R.id.et_area, "80"), () -> { hours(R.id.btn_start_time, 10, 0); hours(R.id.btn_end_time, 21, 0); },
                () -> { type(R.id.et_responsible, "李"); type(R.id.et_responsible_phone, "13900000682"); }, () -> { }};
        for (int i = 0; i < expected.length; i++) {
            form.findViewById(R.id.btn_commit).performClick();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        // Picking with no file names produces a toast asking for an image, and the form stays
        // open.
        ScreenDriver.pick(form.findViewById(R.id.iv_business_license));
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    private void uploadImages() {
        ScreenDriver.pick(form.findViewById(R.id.iv_business_license), "licence.png");
        // Each upload waits on the form's own field, so the next pick starts only after the
        // previous image has been recorded.
        ScreenDriver.waitFor("licence", () -> form.businessLicenseFront != null);
        ScreenDriver.pick(form.findViewById(R.id.iv_store_img), "front.png");
        ScreenDriver.waitFor("head image", () -> form.headImage != null);
        RecyclerView photos = form.findViewById(R.id.img_list);
        // The first child of the photo list's first item is the view that accepts picks; two files
        // are picked in one go.
        ScreenDriver.pick(((ViewGroup) ScreenDriver.item(photos, 0)).getChildAt(0), "room1.png", "room2.png");
        // An adapter count of 3 marks both photos as added, and the second picked file sits at
        // index 1 of mediaList.
        ScreenDriver.waitFor("photos", () -> ((RecyclerView) form.findViewById(R.id.img_list)).getAdapter().getItemCount() == 3);
        assertTrue(form.mediaList.get(1).endsWith("/room2.png"));
    }

    /** Picks the first province, city and area, then types the street, as a user does in the picker. */
    private void chooseAddress(String street) {
        form.findViewById(R.id.btn_location).performClick();
        // The location button starts the picker for a result; the test reads that intent from the
        // shadow and starts the picker itself.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        ChooseAddressActivity picker = ScreenDriver.start(asked);
        RecyclerView list = picker.findViewById(R.id.city_list);
        // Three taps on the first row step through the province, city and area levels in turn.
        for (int level = 0; level < 3; level++) {
            ScreenDriver.item(list, 0).performClick();
        }
        View input = ScreenDriver.dialog("详细地址").getWindow().getDecorView();
        find(input, EditText.class).get(0).setText(street);
        ScreenDriver.clickText(input, "确定");
        assertTrue(picker.isFinishing());
        // The picker's result intent is handed back to the form as its activity result.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    private void hours(int button, int hour, int minute) {
        form.findViewById(button).performClick();
        View popup = ScreenDriver.dialog().getWindow().getDecorView();
        // The popup's number pickers are found in layout order: the first is set to the hour and
        // the second to the minute.
        List<NumberPicker> wheels = find(popup, NumberPicker.class);
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        ScreenDriver.clickText(popup, "确定");
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first and collects matching views in child order; a view that matches
     * is not searched further, and a non-group that doesn't match gives an empty list.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
