/*
 * Runs the two ways into the app: phone number plus SMS code, and WeChat authorization. Text
 * watchers switch the send and login buttons between red and enabled, or gray and disabled. A
 * successful SMS send starts a 60-second countdown that keeps both send buttons locked. The WeChat
 * path goes from getWxCode to the WeChat client, which sends its reply to onWxResult over
 * EventBus. That handler calls wxLogin, which either passes the server's temporary code to
 * WxBindPhoneActivity or reaches the same loginSuccess step as codeLogin.
 */
package com.ld.hotpot.activity.login;

import android.content.Intent;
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
import com.ld.hotpot.activity.WebDetailActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.LoginBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    protected RoundTextView btnWxLogin;
    protected EditText etPhone;
    protected RoundTextView btnGetCode;
    protected LinearLayout llPhone;
    protected EditText etCode;
    protected TextView btnGetCodeAgain;
    protected TextView tvPhone;
    protected RoundTextView btnLogin;
    protected LinearLayout llCode;
    protected TextView btnXieyi;
    protected TextView btnYinsi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to happen here, before any auth request is sent, because onWxResult
        // only receives the WeChat result while this activity is registered; onDestroy removes the
        // registration.
        EventBus.getDefault().register(this);
        super.setContentView(R.layout.activity_login);
        actionbar.setCenterText("登录");
        initView();
    }

    /**
     * Both login paths end here: the body's data is stored under "token", MainActivity opens and
     * this screen finishes, so going back does not return to login.
     */
    void loginSuccess(LoginBean bean) {
        SharedUtils.saveData(this, "token", bean.getData());
        showToast("登录成功");
        startActivity(MainActivity.class);
        finish();

    }


    @Override
    public void onClick(View view) {
        // btn_get_code and btn_get_code_again both lead to getCode, so the repeat-send lock lives
        // in getCode's clickable handling, not in this dispatch.
        if (view.getId() == R.id.btn_wx_login) {
            getWxCode();
        } else if (view.getId() == R.id.btn_get_code) {
            getCode();
        } else if (view.getId() == R.id.btn_get_code_again) {
            getCode();
        } else if (view.getId() == R.id.btn_login) {
            codeLogin();
        } else if (view.getId() == R.id.btn_xieyi) {
            // Opens a fixed page in WebDetailActivity, which receives it as the "Url" extra;
            // btn_yinsi below does the same with another page.
            Intent mIntent = new Intent(this, WebDetailActivity.class);
            mIntent.putExtra("Url", "https://api.example/dlp_xieyi.html");
            startActivity(mIntent);
        } else if (view.getId() == R.id.btn_yinsi) {
            Intent mIntent = new Intent(this, WebDetailActivity.class);
            mIntent.putExtra("Url", "https://api.example/dlp_yinsi.html");
            startActivity(mIntent);

        }
    }

    private void initView() {
        btnWxLogin = findViewById(R.id.btn_wx_login);
        btnWxLogin.setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        btnGetCode = findViewById(R.id.btn_get_code);
        btnGetCode.setOnClickListener(this);
        llPhone = findViewById(R.id.ll_phone);
        etCode = findViewById(R.id.et_code);
        btnGetCodeAgain = findViewById(R.id.btn_get_code_again);
        btnGetCodeAgain.setOnClickListener(this);
        tvPhone = findViewById(R.id.tv_phone);
        btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        llCode = findViewById(R.id.ll_code);
        // Only onTextChanged does work here: every edit of the phone field re-checks whether the
        // send button may be enabled.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isSendClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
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

        // getWxCode calls sendReq on this object, so the API has to be created and registered with
        // the app id before any WeChat button click can reach it.
        iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        btnXieyi = findViewById(R.id.btn_xieyi);
        btnXieyi.setOnClickListener(this);
        btnYinsi = findViewById(R.id.btn_yinsi);
        btnYinsi.setOnClickListener(this);
    }

    IWXAPI iwxapi;

    /**
     * The auth code does not come back from this call; the WeChat client replies later with a
     * BaseResp that reaches onWxResult over EventBus.
     */
    private void getWxCode() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    /**
     * Only ERR_OK leads on to wxLogin; every other errCode is logged and dropped. The cast needs
     * the ERR_OK response to be a SendAuth.Resp.
     */
    @Subscribe
    public void onWxResult(BaseResp resp) {
        int errCode = resp.errCode;
        Logger.e(resp.errCode + "----/" + resp.errStr + resp.transaction);
        switch (errCode) {
            case BaseResp.ErrCode.ERR_OK:
                wxLogin(((SendAuth.Resp) resp).code);
                break;
        }
    }

    private void wxLogin(String code) {


        Map<String, String> map = new HashMap<String, String>();
        // The map is empty; the WeChat code travels as the last path segment of the URL.
        new InternetRequestUtils(this).post(map, "https://api.example/user/login/appLoginByWx/" + code, new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // If the body does not parse, or has no int "code", the exception is printed and
                // control still falls through to loginSuccess below.
                try {
                    JSONObject object= new JSONObject(result);
                    // 629: the WeChat account has no bound phone number yet
                    if(object.getInt("code")==629){
                        // Here "data" is the temporary code that the bind screen sends back with
                        // the phone and SMS code. The return skips loginSuccess and leaves this
                        // activity open under the bind screen.
                        String temporaryCode=object.getString("data");
                        Intent mIntent=new Intent(LoginActivity.this,WxBindPhoneActivity.class);
                        mIntent.putExtra("temporaryCode",temporaryCode);
                        startActivity(mIntent);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any code other than 629 is treated as a login and parsed whole into LoginBean.
                loginSuccess(new Gson().fromJson(result, LoginBean.class));
            }
        });
    }


    /**
     * The send button is enabled only at exactly 11 characters: 10 or 12 characters both turn it
     * gray and disabled.
     */
    private void isSendClick() {
        int length = etPhone.getText().toString().length();
        if (length == 11) {
            btnGetCode.getDelegate().setBackgroundColor(0xffdd261b);
            btnGetCode.setEnabled(true);
        } else {
            btnGetCode.getDelegate().setBackgroundColor(0xffd0d0d0);
            btnGetCode.setEnabled(false);
        }
    }

    /**
     * The login button is enabled from 6 characters up, so 5 is gray and 6 or 7 is red.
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
        // btn_get_code_again has no watcher, so this is its only length guard; input of 12 or more
        // characters still passes.
        if (length < 11) {
            showToast("请输入11位数手机号码");
            return;
        }
        // Both send buttons are locked while the request is in flight. onErrors unlocks them,
        // while onSuccess keeps them locked until the timer's onFinish.
        btnGetCode.setClickable(false);
        btnGetCodeAgain.setClickable(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", etPhone.getText().toString());
        // Type "1" is sent from this screen; the bind screen sends "2".
        map.put("type", "1");
        new InternetRequestUtils(this).post(map, "https://api.example/user/sms/send", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);
                btnGetCode.setClickable(true);
                btnGetCodeAgain.setClickable(true);
            }

            @Override
            public void onSuccess(String result) {
                btnGetCode.setClickable(false);
                btnGetCodeAgain.setClickable(false);
                tvPhone.setText("验证码已通过短信发送至+86 " + etPhone.getText().toString());
                // countdown is reset before every start, and onTick decrements before it shows the
                // value, so the first tick shows 59.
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
                            btnGetCode.setClickable(true);
                            btnGetCodeAgain.setClickable(true);
                        }
                    }.start();
                } else {
                    // The timer is reused; start() on a CountDownTimer counts the full 60 seconds
                    // again.
                    timer.start();
                }

            }
        });
    }

    /**
     * Created on the first successful send, reused on later sends, and cancelled in onDestroy.
     */
    CountDownTimer timer;
    int countdown;

    /**
     * The phone is read from etPhone at login time, not from the number the SMS went to, so the
     * two match only if the field has not been edited since.
     */
    private void codeLogin() {
        int length = etCode.getText().toString().length();
        if (length < 6) {
            showToast("请输入6位数手机号码");
            return;
        }
        // During login the first send button is locked; onErrors gives it back the clickable state
        // of btnGetCodeAgain.
        btnGetCode.setClickable(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", etPhone.getText().toString());
        map.put("smsCode", etCode.getText().toString());
        map.put("createWay", "1");
        new InternetRequestUtils(this).post(map, "https://api.example/user/login/smsCodeLogin", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {

                showToast(msg);
                // Clickable again unless a send or its countdown still holds the other button.
                btnGetCode.setClickable(btnGetCodeAgain.isClickable());
            }

            @Override
            public void onSuccess(String result) {
                // Unlike wxLogin, the body's code is not checked; the whole body goes straight
                // into LoginBean.
                loginSuccess(new Gson().fromJson(result, LoginBean.class));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops ticks from writing to btnGetCodeAgain after the activity is gone.
        if (timer != null) timer.cancel();
    }
}
