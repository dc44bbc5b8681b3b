/*
 * Tests the Me tab of MainActivity. openMe logs in, waits for the home tab to resolve its store,
 * switches to the user tab, and waits until the profile's ID line is filled. Only then are me and
 * the text() helper usable. Tests that change the profile (avatar, nickname) or expect a refusal
 * log in with their own phones, and read-only tests use the default account. Popups are found by
 * title or by view id through ScreenDriver, and EditTexts inside them through find().
 */
package com.ld.hotpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.activity.market.MarketGoodsDetailActivity;
import com.ld.hotpot.activity.user.CertActivity;
import com.ld.hotpot.activity.user.TablePreliminaryActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentUserTest {
    private MainActivity main;
    private View me;

    /** Logs in with this phone (null: the seed's 张三) and opens the Me tab once the profile is shown. */
    private void openMe(String phone) {
        // A null phone picks the default account that the read-only tests expect.
        ScreenDriver.logIn(phone == null ? "13800000001" : phone);
        main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TextView store = main.findViewById(R.id.btn_address);
        // Waiting on the home tab first means the main screen has loaded before the tab is
        // switched.
        ScreenDriver.waitFor("home", () -> store.getText().toString().startsWith("最近火锅店"));
        main.findViewById(R.id.btn_user).performClick();
        ScreenDriver.idle();
        me = main.getSupportFragmentManager().findFragmentByTag("user").getView();
        // text() reads from me, so me must be assigned before this wait polls it.
        ScreenDriver.waitFor("profile", () -> text(R.id.tv_id).startsWith("ID:"));
    }

    @Test
    public void theMeTabShowsMyProfileAndRecommendedGoods() {
        openMe(null);
        assertEquals("张三", text(R.id.tv_nickname));
        assertEquals("ID:100001", text(R.id.tv_id));
        assertEquals("288.00", text(R.id.tv_balance));
        assertEquals("1500", text(R.id.tv_integral));
        assertEquals("合伙人", text(R.id.tv_tag));
        assertEquals("20.00", text(R.id.tv_xfj));
        // The avatar URL is also written to preferences under "avatar", as the server URL followed
        // by the image path.
        assertEquals(ScreenDriver.server().url() + "/img/u1.png", SharedUtils.getData(main, "avatar"));

        RecyclerView goods = me.findViewById(R.id.tj_list);
        ScreenDriver.waitFor("goods", () -> goods.getAdapter() != null);
        View first = ScreenDriver.item(goods, 0);
        assertTrue(ScreenDriver.texts(first).get(0).length() > 0);
        // Intents queued earlier are dropped, so the next one read is the goods detail opened by
        // this click.
        shadowOf(main).clearNextStartedActivities();
        first.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MarketGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("goodsId").length() > 0);
    }

    @Test
    public void aPickedAvatarIsUploadedAndShown() {
        openMe("13900000611");
        // pick() feeds the file head.png to the avatar view. The upload is asynchronous, so the
        // test waits until the stored avatar ends with that name.
        ScreenDriver.pick(me.findViewById(R.id.iv_head), "head.png");

        ScreenDriver.waitFor("new avatar", () -> SharedUtils.getData(main, "avatar").endsWith("/head.png"));
        // Uploaded files are served under the server's /files/ path.
        assertTrue(SharedUtils.getData(main, "avatar").startsWith(ScreenDriver.server().url() + "/files/"));
    }

    @Test
    public void aNewNicknameIsSavedAndShown() {
        openMe("13900000621");
        me.findViewById(R.id.tv_nickname).performClick();
        // The nickname dialog's first EditText is prefilled with the current nickname.
        EditText input = find(ScreenDriver.dialog("修改昵称").getWindow().getDecorView(), EditText.class);
        assertEquals("用户0621", input.getText().toString());
        input.setText("小火锅");
        // The dialog is looked up again by its title to press its confirm button after the edit.
        ScreenDriver.clickText(ScreenDriver.dialog("修改昵称").getWindow().getDecorView(), "确定");

        ScreenDriver.waitFor("new nickname", () -> text(R.id.tv_nickname).equals("小火锅"));
    }

    @Test
    public void myPartnerPointsShowInAPopup() {
        openMe(null);
        me.findViewById(R.id.btn_integral).performClick();
        // The points popup is waited for until a showing dialog holds jf_list. Each row's texts
        // are the kind of points, then the amount.
        ScreenDriver.waitFor("points", () -> ScreenDriver.dialog() != null && ScreenDriver.dialog().findViewById(R.id.jf_list) != null);
        RecyclerView list = ScreenDriver.dialog().findViewById(R.id.jf_list);
        assertEquals(List.of("火锅积分", "1200"), ScreenDriver.texts(ScreenDriver.item(list, 0)));
        assertEquals(List.of("分享积分", "300"), ScreenDriver.texts(ScreenDriver.item(list, 1)));
    }

    @Test
    public void customerServiceOpensTheDialer() {
        openMe(null);
        View button = me.findViewById(R.id.btn_customer);
        button.performClick();
        // The button is disabled while the service number is fetched and enabled again once it
        // arrives. After that, an ACTION_DIAL Intent with a tel: URI has been started.
        assertFalse(button.isEnabled());
        ScreenDriver.waitFor("service phone", button::isEnabled);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void myCertificateShowsMyAuthorisation() {
        openMe(null);
        me.findViewById(R.id.tv_tag).performClick();
        CertActivity cert = ScreenDriver.next(main);
        TextView name = cert.findViewById(R.id.tv_name);
        ScreenDriver.waitFor("certificate", () -> name.getText().length() > 0);
        assertEquals("张三", name.getText().toString());
        assertEquals("HP-0001", ((TextView) cert.findViewById(R.id.tv_no)).getText().toString());
        assertEquals("合伙人", ((TextView) cert.findViewById(R.id.tv_type)).getText().toString());
        // The certificate date must be in yyyy-MM-dd form, such as 2024-01-31.
        assertTrue(((TextView) cert.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void tablePreselectionOpensItsPageWithMyToken() {
        openMe(null);
        me.findViewById(R.id.btn_table_preliminary).performClick();
        TablePreliminaryActivity page = ScreenDriver.next(main);
        // The web view must load the table-selection page with the stored token appended as the
        // token query parameter.
        assertEquals("https://tableselect.example/?token=" + SharedUtils.getToken(main),
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void emptyOrRefusedAnswersLeaveTheProfileAsItWas() {
        // This account's answers are refused throughout: an empty nickname gives a toast and
        // leaves the old name, asking for points gives "暂无积分", and clicking the tag starts
        // nothing.
        openMe("13800000002");
        me.findViewById(R.id.tv_nickname).performClick();
        find(ScreenDriver.dialog("修改昵称").getWindow().getDecorView(), EditText.class).setText("");
        ScreenDriver.clickText(ScreenDriver.dialog("修改昵称").getWindow().getDecorView(), "确定");
        ScreenDriver.waitFor("refusal", () -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("李四", text(R.id.tv_nickname));

        me.findViewById(R.id.btn_integral).performClick();
        ScreenDriver.waitFor("no points", () -> "暂无积分".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(main).clearNextStartedActivities();
        me.findViewById(R.id.tv_tag).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private String text(int id) {
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first, checking the root itself before its children in index order. It
     * returns the first view of the type, or null when there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
