/*
 * Tests phone-and-SMS login on LoginActivity against ScreenDriver's server. sendCode types a fixed
 * phone and taps for a code. It waits until the label names that phone, then reads the issued code
 * from the server, so each test knows the right code. Tests then type that code, or one sure to
 * differ, and check the stored token, the toast and whether Main opens.
 */
package com.ld.hotpot.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13900000042";
    private LoginActivity login;

    @Before
    public void openLogin() {
        // The server is reached before the screen starts, and the same call later answers
        // lastSmsCode.
        ScreenDriver.server();
        login = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    @After
    public void leave() {
        // EventBus.getDefault() is process-wide, so the screen is unregistered to keep it from
        // receiving events during the next test.
        EventBus.getDefault().unregister(login);
    }

    @Test
    public void theTextedCodeLogsInAndOpensMain() {
        String code = sendCode();
        type(R.id.et_code, code);
        login.findViewById(R.id.btn_login).performClick();
        ScreenDriver.waitFor("login", login::isFinishing);

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A successful login stores a non-empty token.
        assertNotEquals("", SharedUtils.getToken(login));
        assertTrue(ScreenDriver.next(login) instanceof MainActivity);
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndStoresNothing() {
        String code = sendCode();
        // Picks a six-digit code sure to differ from the issued one, even when the issued one is
        // "000000".
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        ScreenDriver.waitFor("refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A refused code leaves the token empty and the screen open.
        assertEquals("", SharedUtils.getToken(login));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void shortPhoneOrCodeIsRefusedBeforeAnyRequest() {
        // Seven digits keep the get-code button disabled, while the resend button answers with a
        // toast.
        type(R.id.et_phone, "1390000");
        assertTrue(!login.findViewById(R.id.btn_get_code).isEnabled());
        login.findViewById(R.id.btn_get_code_again).performClick();
        assertEquals("请输入11位数手机号码", ShadowToast.getTextOfLatestToast());

        type(R.id.et_code, "123");
        // Both toasts are asserted without any wait, so they come from checks made on the tap
        // itself.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入6位数手机号码", ShadowToast.getTextOfLatestToast());
    }

    private String sendCode() {
        type(R.id.et_phone, PHONE);
        login.findViewById(R.id.btn_get_code).performClick();
        TextView label = login.findViewById(R.id.tv_phone);
        // The label ends with the phone only once the code request has gone through.
        ScreenDriver.waitFor("SMS sent", () -> label.getText().toString().endsWith(PHONE));
        return ScreenDriver.server().lastSmsCode(PHONE);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }
}
