/*
 * Builds a settings screen whose entries bind WeChat, open the privacy page, delete the account,
 * check for upgrades and log out. On creation it registers on EventBus, sets up the WeChat API and
 * asks the server whether WeChat is bound. Every entry but logout stays inert until that answer
 * sets isBindWx. Binding runs getWxCode, which sends a WeChat auth request; the reply arrives as
 * an EventBus event in onWxResult, upData posts its code to the server, and getData then refreshes
 * the label. Account deletion and logout both wipe stored data, finish the activities tracked by
 * MyApp and open the login screen.
 */
package com.ld.hotpot.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.WebDetailActivity;
import com.ld.hotpot.activity.login.LoginActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.tencent.bugly.beta.Beta;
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

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Guards upData against posting the bind request twice; only an error response clears it, so
     * after a successful bind later codes are not sent from this screen.
     */
    boolean isUp = false;

    /**
     * isBindWx holds the server's flag, "1" bound and "0" unbound, and stays null until getData
     * succeeds; code is the WeChat auth code handed from onWxResult to upData.
     */
    String isBindWx, code;
    IWXAPI iwxapi;

    protected TextView btnPhone;
    protected TextView btnWx;
    protected LinearLayout llBind;
    protected TextView btnYs;
    protected LinearLayout btnClearAccount;
    protected TextView btnVersion;
    protected TextView btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_setting);
        // Pairs with the unregister in onDestroy and must happen before any WeChat response
        // arrives, or onWxResult would never receive it.
        EventBus.getDefault().register(this);
        actionbar.setCenterText("设置");
        // The API object must be created and registered with the app id before getWxCode can send
        // an auth request through it.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        // The callback of getData writes to btnWx, which is assigned in initView.
        getData();
        initView();
    }

    @Override
    public void onClick(View view) {
        // Logout is checked first so it still works when the bind state never loaded.
        if (view.getId() == R.id.btn_logout) {
            showTip();
            return;
        }
        // Every other entry needs the bind state; if getData failed or has not answered yet,
        // isBindWx is empty and the click is only logged.
        if (ObjectUtil.isEmpty(isBindWx)) {
            Logger.d("暂无法操作");
            return;
        }
        if (view.getId() == R.id.btn_phone) {
            // the phone entry has no action
        } else if (view.getId() == R.id.btn_wx) {
            // Only an unbound account ("0") starts the WeChat flow; "1" or any other value makes
            // the tap do nothing.
            if (ObjectUtil.equals(isBindWx, "0")) {
                getWxCode();
            }
        } else if (view.getId() == R.id.btn_ys) {
            startActivity(new Intent(this, WebDetailActivity.class).putExtra("Url", "https://api.example/privacy.html"));
        } else if (view.getId() == R.id.btn_clear_account) {
            showClearTip();
        } else if (view.getId() == R.id.btn_version) {
            // Starts a manual, non-silent Bugly upgrade check.
            Beta.checkUpgrade(true, false);
        }
    }

    private void initView() {
        btnPhone = findViewById(R.id.btn_phone);
        btnPhone.setOnClickListener(this);
        btnWx = findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        btnYs = findViewById(R.id.btn_ys);
        btnYs.setOnClickListener(this);
        btnClearAccount = findViewById(R.id.btn_clear_account);
        btnClearAccount.setOnClickListener(this);
        btnLogout = findViewById(R.id.btn_logout);
        btnLogout.setOnClickListener(this);
        btnVersion = findViewById(R.id.btn_version);
        btnVersion.setOnClickListener(this);
        // A failed version lookup is only printed, leaving the layout's own text on the button.
        try {
            btnVersion.setText(AppUtil.getAppInfo(this).getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        llBind = findViewById(R.id.ll_bind);
        // The bind row is shown only when the device clock is past this fixed millisecond value;
        // an earlier clock hides it.
        llBind.setVisibility(System.currentTimeMillis() > 1638376821000l ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the confirm button runs cancelAccount; cancelling closes the dialog with no listener.
     */
    public void showClearTip() {
        new XPopup.Builder(this)
                .asConfirm("警告", "      1、您的示例平台帐号一旦被注销成功将不可恢复，您将无法再使用本帐号或找回您的任何内容或信息，请您务必在操作之前自行备份与帐号相关的所有信息和数据。\n" +
                        "      2、您理解并同意，您在注销前确认放弃的示例平台钱包余额、会员权益等财产性权益，在您注销帐号后将无法继续使用，示例平台也无法协助您重新恢复前述权益。\n" +
                        "      3、注销示例平台帐号并不代表帐号注销前的行为和相关责任得到任何形式的豁免或减轻。", "取消", "确认注销", () -> {
                    cancelAccount();
                }, null, false)
                .show();
    }

    /**
     * Posts the deletion request with no parameters; on success it clears saved data, closes every
     * tracked activity and opens login, while an error only shows the server message and keeps the
     * user here.
     */
    private void cancelAccount() {
        new InternetRequestUtils(this).post(null, "https://api.example/user/personalCenter/cancelAccount", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String err) {
                showToast(err);
            }

            @Override
            public void onSuccess(String successJson) {
                showToast("提交成功");
                SharedUtils.removeAllData(SettingActivity.this);
                MyApp.getActivityManage().finishAll();
                finish();
                startActivity(LoginActivity.class);
            }
        });
    }

    /**
     * Logout is purely local: there is no server call, just the same wipe, close and open-login
     * sequence used after account deletion.
     */
    public void showTip() {
        new XPopup.Builder(this)
                .asConfirm(null, "确认退出登录？", "取消", "确认", () -> {
                    SharedUtils.removeAllData(this);
                    MyApp.getActivityManage().finishAll();
                    finish();
                    startActivity(LoginActivity.class);
                }, null, false)
                .show();
    }


    private void getWxCode() {
        // onWxResult closes this dialog when a WeChat response event arrives. A request that
        // cannot be sent gets no response, so the dialog is closed at once.
        showProgressDialog();
        // The scope asks for user-info authorization; the state string is echoed back by WeChat
        // but onWxResult does not check it.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        if (!iwxapi.sendReq(req)) closeProgressDialog();
    }

    /**
     * Errors are swallowed, so a failed call leaves isBindWx null and the bind-dependent entries
     * locked.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userLoginWay", "6");
        new InternetRequestUtils(this).post(map, "https://api.example/user/personalCenter/getUserWxInfo", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String err) {
            }

            @Override
            public void onSuccess(String successJson) {
                try {
                    JSONObject object = new JSONObject(successJson);
                    // A missing data object or isBindWx key throws JSONException, which is only
                    // printed, leaving the previous state and label.
                    isBindWx = object.getJSONObject("data").getString("isBindWx");
                    if (ObjectUtil.equals(isBindWx, "1")) {
                        btnWx.setText("已绑定");
                    } else {
                        btnWx.setText("立即绑定");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the WeChat code to bind it to the account and, on success, re-runs getData so the
     * label switches to bound.
     */
    private void upData() {
        if (isUp) {
            return;
        }
        isUp = true;
        Map<String, String> map = new HashMap<>();
        map.put("code", code);
        map.put("userLoginWay", "6");
        new InternetRequestUtils(this).post(map, "https://api.example/user/personalCenter/bindWx", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String err) {
                showToast(err);
                // Clearing the guard lets the user try binding again after a failure.
                isUp = false;
            }

            @Override
            public void onSuccess(String successJson) {
                getData();
            }
        });
    }

    @Subscribe
    public void onWxResult(BaseResp resp) {
        // The progress dialog opened by getWxCode is closed for every response, including cancel
        // and denial.
        closeProgressDialog();
        int result = resp.errCode;
        Logger.e(resp.errCode + "----/" + resp.errStr + resp.transaction);
        switch (result) {
            case BaseResp.ErrCode.ERR_OK:
                // An ERR_OK response is cast to SendAuth.Resp, so this subscriber assumes every
                // successful event comes from the auth request.
                code = ((SendAuth.Resp) resp).code;
                Logger.d("微信code 已获取");
                upData();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("用户取消");
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast("用户拒绝授权");
                break;
            // Any other error code shows no message; the dialog is already closed above.
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering responses to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
