/*
 * Finishes a WeChat login for an account the server has flagged as having no bound phone.
 * LoginActivity starts this screen with a "temporaryCode" extra. The user enters a phone number
 * and asks for an SMS code through getCode, which locks the resend button for a 60-second
 * countdown. codeLogin then posts the phone number, the code and the temporary code. On success,
 * loginSuccess stores the token, opens MainActivity and finishes.
 */
package com.ld.hotpot.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.LoginBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class WxBindPhoneActivity extends BaseActivity implements View.OnClickListener {


    protected EditText etPhone;
    protected LinearLayout llPhone;
    protected EditText etCode;
    protected TextView btnGetCodeAgain;
    protected TextView tvPhone;
    protected RoundTextView btnLogin;
    protected LinearLayout llCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wx_bind_phone);
        actionbar.setCenterText("绑定手机号");
        initView();
    }

    /**
     * Same ending as in LoginActivity: the token goes under "token", MainActivity opens, and this
     * screen finishes.
     */
    void loginSuccess(LoginBean bean) {
        SharedUtils.saveData(this, "token", bean.getData());
        showToast("登录成功");
        startActivity(MainActivity.class);
        finish();

    }


    /**
     * Only two buttons are wired here: resend and login. The first SMS request also goes through
     * btn_get_code_again.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get_code_again) {
            getCode();
        } else if (view.getId() == R.id.btn_login) {
            codeLogin();
        }
    }

    private void initView() {
        etPhone = findViewById(R.id.et_phone);
        llPhone = findViewById(R.id.ll_phone);
        etCode = findViewById(R.id.et_code);
        btnGetCodeAgain = findViewById(R.id.btn_get_code_again);
        btnGetCodeAgain.setOnClickListener(this);
        tvPhone = findViewById(R.id.tv_phone);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        llCode = findViewById(R.id.ll_code);
        // Only the code field is watched. With no watcher on etPhone, the length check in getCode
        // is the only guard on the phone number.
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isLoginClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The login button is enabled from 6 characters up; 5 or fewer gray it and disable it.
     */
    private void isLoginClick() {
        int length = etCode.getText().toString().length();
        if (length >= 6) {
            btnLogin.getDelegate().setBackgroundColor(0xffdd261b);
            btnLogin.setEnabled(true);
        } else {
            btnLogin.getDelegate().setBackgroundColor(0xffd0d0d0);
            btnLogin.setEnabled(false);
        }
    }

    private void getCode() {
        int length = etPhone.getText().toString().length();
        // Fewer than 11 characters stops here with a toast; 11 or more go on to the request.
        if (length < 11) {
            showToast("请输入11位数手机号码");
            return;
        }
        // The button stays locked until the request fails or, after a success, the countdown ends.
        btnGetCodeAgain.setClickable(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", etPhone.getText().toString());
        // Type "2" is sent here, where LoginActivity sends "1".
        map.put("type", "2");
        new InternetRequestUtils(this).post(map, "https://api.example/user/sms/send", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);
                btnGetCodeAgain.setClickable(true);
            }

            @Override
            public void onSuccess(String result) {
                btnGetCodeAgain.setClickable(false);
                tvPhone.setText("验证码已通过短信发送至+86 " + etPhone.getText().toString());
                // Reset before each start, so onTick shows 59 down to 1, and onFinish then swaps
                // in the resend label.
                countdown = 60;
                if (timer == null) {
                    timer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdown -= 1;
                            btnGetCodeAgain.setText("已发送(" + countdown + ")");
                        }

                        @Override
                        public void onFinish() {
                            btnGetCodeAgain.setText("重新发送");
                            btnGetCodeAgain.setClickable(true);
                        }
                    }.start();
                } else {
                    // A later successful send restarts the existing timer for a full 60 seconds.
                    timer.start();
                }

            }
        });
    }

    CountDownTimer timer;
    int countdown;

    /**
     * The length check repeats the watcher's rule, because onClick can still reach this method.
     */
    private void codeLogin() {
        int length = etCode.getText().toString().length();
        if (length < 6) {
            showToast("请输入6位数手机号码");
            return;
        }

        Map<String, String> map = new HashMap<String, String>();
        // This endpoint takes the phone under "phoneNumber", not under the "phone" key used by the
        // SMS send.
        map.put("phoneNumber", etPhone.getText().toString());
        map.put("smsCode", etCode.getText().toString());
        // This ties the binding to the WeChat login that led here. Without the extra,
        // getStringExtra gives null and the map holds null for this key.
        map.put("temporaryCode", getIntent().getStringExtra("temporaryCode"));
        new InternetRequestUtils(this).post(map, "https://api.example/user/login/wxMiniSecondBindPhone", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                loginSuccess(new Gson().fromJson(result, LoginBean.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so that no later tick or finish touches btnGetCodeAgain; this
        // screen never registered with EventBus.
        if (timer != null) timer.cancel();
    }
}
