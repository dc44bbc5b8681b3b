/*
 * Covers the settings screen reached from the Me tab: binding WeChat, the version and phone
 * entries, the privacy page, cancelling the account and logging out. openSettings logs in, waits
 * for the home screen, then walks to settings and waits until isBindWx is set, so every test
 * starts from a known binding state. Each opened SettingActivity is kept in opened and
 * unregistered from the default EventBus after the test. Events sent later then reach no screen
 * left over from an earlier test.
 */
package com.ld.hotpot.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.activity.WebDetailActivity;
import com.ld.hotpot.activity.login.LoginActivity;
import com.ld.hotpot.activity.login.WxLoginTest;
import com.obvotra.glib.utils.SharedUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Every settings activity a test opened, in order, for unregistering in leave.
     */
    private final List<SettingActivity> opened = new ArrayList<>();
    private SettingActivity settings;
    private TextView wx;

    @After
    public void leave() {
        opened.forEach(EventBus.getDefault()::unregister);
    }

    /** Logs in with this phone, then Me tab › settings, once the WeChat state has arrived. */
    private void openSettings(String phone) {
        ScreenDriver.logIn(phone);
        MainActivity main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TextView store = main.findViewById(R.id.btn_address);
        // Waits for the home screen's nearest-store text before leaving it for the user tab.
        ScreenDriver.waitFor("home", () -> store.getText().toString().startsWith("最近火锅店"));
        main.findViewById(R.id.btn_user).performClick();
        ScreenDriver.idle();
        // idle above lets the tab switch finish, so the fragment tagged "user" has a view with the
        // settings button.
        main.getSupportFragmentManager().findFragmentByTag("user").getView().findViewById(R.id.btn_setting).performClick();
        settings = ScreenDriver.next(main);
        opened.add(settings);
        wx = settings.findViewById(R.id.btn_wx);
        ScreenDriver.waitFor("WeChat state", () -> settings.isBindWx != null);
    }

    /**
     * Taps the bind button, then hands the activity a WeChat reply with this error code and auth
     * code. code is null for replies that carry none.
     */
    private void wechatAnswers(int errCode, String code) {
        wx.performClick();
        WxLoginTest.wechatAnswers(settings, errCode, code);
    }

    @Test
    public void bindingWechatMarksTheAccountBound() {
        openSettings("13900000691");
        assertEquals("立即绑定", wx.getText().toString());
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-j69");
        ScreenDriver.waitFor("bound", () -> "已绑定".equals(wx.getText().toString()));

        // Once bound, tapping the button starts nothing.
        shadowOf(settings).clearNextStartedActivities();
        wx.performClick();
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void aCancelledRefusedOrTakenWechatStaysUnbound() {
        openSettings("13900000692");
        // The first account binds this code. It is then unregistered, so the second account's
        // replies reach only the second screen.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-j69-taken");
        ScreenDriver.waitFor("bound", () -> "已绑定".equals(wx.getText().toString()));
        EventBus.getDefault().unregister(settings);

        openSettings("13900000693");
        // A cancelled or denied reply only shows its toast and binds nothing.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        wechatAnswers(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        // The code already bound to the first account is refused, and the label stays unbound.
        wechatAnswers(BaseResp.ErrCode.ERR_OK, "wx-j69-taken");
        ScreenDriver.waitFor("refusal", () -> "该微信已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("立即绑定", wx.getText().toString());
    }

    @Test
    public void bindingWithoutWechatInstalledTakesTheProgressDown() {
        openSettings("13900000694");
        // Makes starting an unresolvable activity fail, as on a device without the WeChat app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        wx.performClick();
        // Runs pending work. No progress dialog is left, and the screen stays open.
        ScreenDriver.later();
        assertNull(ScreenDriver.dialog());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void otherEntriesShowTheVersionAndThePrivacyPage() throws PackageManager.NameNotFoundException {
        openSettings("13800000001");
        // The version label shows the installed package's versionName.
        String version = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) settings.findViewById(R.id.btn_version)).getText().toString());
        shadowOf(settings).clearNextStartedActivities();
        settings.findViewById(R.id.btn_version).performClick();
        settings.findViewById(R.id.btn_phone).performClick();
        // The version and phone entries start nothing.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.btn_ys).performClick();
        WebDetailActivity page = ScreenDriver.next(settings);
        // The privacy entry opens the web page screen, and its WebView's last loaded URL is the
        // privacy page.
        assertEquals("https://api.example/privacy.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void cancellingMyAccountClearsMyDataAndOpensLogin() {
        openSettings("13900000711");
        settings.findViewById(R.id.btn_clear_account).performClick();
        // Account cancellation only proceeds after the confirm button in the warning dialog.
        ScreenDriver.clickText(ScreenDriver.dialog("警告").getWindow().getDecorView(), "确认注销");

        ScreenDriver.waitFor("cancelled", settings::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored token is emptied and the login screen is started.
        assertEquals("", SharedUtils.getToken(settings));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logOutAsksFirstThenClearsMyDataButKeepsTheLocation() {
        openSettings("13800000001");
        // Stores a latitude, so the test can check that logout keeps it.
        SharedUtils.saveData(settings, "lat", "22.5431");
        settings.findViewById(R.id.btn_logout).performClick();
        // Cancelling the dialog keeps the screen and the token.
        ScreenDriver.clickText(ScreenDriver.dialog("确认退出登录？").getWindow().getDecorView(), "取消");
        assertFalse(settings.isFinishing());
        assertFalse(SharedUtils.getToken(settings).isEmpty());

        settings.findViewById(R.id.btn_logout).performClick();
        ScreenDriver.clickText(ScreenDriver.dialog("确认退出登录？").getWindow().getDecorView(), "确认");
        assertTrue(settings.isFinishing());
        assertEquals("", SharedUtils.getToken(settings));
        // The stored latitude survives logout while the token is cleared.
        assertEquals("22.5431", SharedUtils.getData(settings, "lat"));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
