/*
 * Tests login through WeChat. It covers the login screen's WeChat button and the authorisation
 * answer delivered to WXEntryActivity. For accounts with no phone it also covers
 * WxBindPhoneActivity, which binds a phone by SMS code. wechatAnswers checks what the app asked
 * WeChat for, then builds the SendAuth response itself and hands it to WXEntryActivity.
 * wechatLogin and bindPhone chain these steps, and a bound account skips the bind screen on its
 * next login.
 */
package com.ld.hotpot.activity.login;

import static com.ld.hotpot.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.wxapi.WXEntryActivity;
import com.obvotra.glib.utils.SharedUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    private LoginActivity login;

    @Before
    public void openLogin() {
        ScreenDriver.server();
        login = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void leave() {
        // Unregistered from the process-wide default bus so the screen cannot receive events after
        // this test.
        EventBus.getDefault().unregister(login);
    }

    /** WeChat hands its answer to the app's WXEntryActivity, as after the user authorised. */
    public static void wechatAnswers(Activity from, int errCode, String code) {
        // Taking the intent removes it from the queue, so later peeks see only what the answer
        // itself starts.
        Intent asked = shadowOf(from).getNextStartedActivity();
        assertEquals("com.tencent.mm", asked.getComponent().getPackageName());
        // The request must ask WeChat for the user-info scope.
        assertEquals("snsapi_userinfo", asked.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The answer reaches the app through a newly opened WXEntryActivity, and idle then lets
        // the resulting work run.
        ScreenDriver.open(WXEntryActivity.class).onResp(resp);
        ScreenDriver.idle();
    }

    @Test
    public void aNewWechatAccountBindsItsPhoneAndLogsIn() {
        // "wx-j05" is an account with no phone yet, so the bind screen opens.
        WxBindPhoneActivity bind = wechatLogin("wx-j05");
        assertTrue(ScreenDriver.texts(bind.getWindow().getDecorView()).contains("绑定手机号"));
        bindPhone(bind, "13900000501", true);

        ScreenDriver.waitFor("bound", bind::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The token saved after binding starts with "TK".
        assertTrue(SharedUtils.getToken(bind).startsWith("TK"));
        assertTrue(ScreenDriver.next(bind) instanceof MainActivity);
    }

    @Test
    public void aBoundWechatAccountLogsStraightIn() {
        // Binding wx-j04 first turns it into a bound account for the second login.
        WxBindPhoneActivity bind = wechatLogin("wx-j04");
        bindPhone(bind, "13900000401", true);
        ScreenDriver.waitFor("bound", bind::isFinishing);
        // Clearing the token makes the second login observable, since it must store a new one.
        SharedUtils.saveData(login, "token", "");

        login.findViewById(R.id.btn_wx_login).performClick();
        wechatAnswers(login, BaseResp.ErrCode.ERR_OK, "wx-j04");
        // This time the login screen itself finishes and opens Main, with no bind screen in
        // between.
        ScreenDriver.waitFor("login", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedUtils.getToken(login).startsWith("TK"));
        assertTrue(ScreenDriver.next(login) instanceof MainActivity);
    }

    @Test
    public void aCancelledOrRefusedWechatOrBindingStoresNothing() {
        login.findViewById(R.id.btn_wx_login).performClick();
        // A cancelled answer and a denied one both start nothing and leave the login screen open.
        wechatAnswers(login, BaseResp.ErrCode.ERR_USER_CANCEL, null);
        login.findViewById(R.id.btn_wx_login).performClick();
        wechatAnswers(login, BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // The length checks on the bind screen give the same toasts as on the phone login screen.
        WxBindPhoneActivity bind = wechatLogin("wx-j05-refused");
        type(bind, R.id.et_phone, "1390000");
        bind.findViewById(R.id.btn_get_code_again).performClick();
        assertEquals("请输入11位数手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_code, "123");
        bind.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入6位数手机号码", ShadowToast.getTextOfLatestToast());

        // A wrong code on the bind screen stores no token and keeps the screen open.
        bindPhone(bind, "13900000502", false);
        ScreenDriver.waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharedUtils.getToken(bind));
        assertFalse(bind.isFinishing());
    }

    private WxBindPhoneActivity wechatLogin(String code) {
        login.findViewById(R.id.btn_wx_login).performClick();
        wechatAnswers(login, BaseResp.ErrCode.ERR_OK, code);
        // The bind screen's intent appears only after the answer is processed, so the test waits
        // for it.
        ScreenDriver.waitFor("bind screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).peekNextStartedActivity();
        // The bind screen receives a temporary code beginning "TMP", not the WeChat code.
        assertTrue(next.getStringExtra("temporaryCode").startsWith("TMP"));
        return ScreenDriver.next(login);
    }

    private void bindPhone(WxBindPhoneActivity bind, String phone, boolean rightCode) {
        type(bind, R.id.et_phone, phone);
        bind.findViewById(R.id.btn_get_code_again).performClick();
        TextView label = bind.findViewById(R.id.tv_phone);
        ScreenDriver.waitFor("SMS sent", () -> label.getText().toString().endsWith(phone));
        String code = ScreenDriver.server().lastSmsCode(phone);
        // With rightCode false, this picks a six-digit code sure to differ from the issued one.
        type(bind, R.id.et_code, rightCode ? code : code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_login).performClick();
    }
}
