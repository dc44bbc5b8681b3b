/*
 * Lets the user enter an amount and top it up through WeChat Pay. Tapping the confirm button posts
 * the typed amount with payWay "103" to the recharge endpoint. The response's data.payJson string
 * is parsed a second time as JSON, and its fields fill a PayReq that the WeChat SDK sends. The
 * outcome arrives later as a PayResultBean over EventBus, so the activity must stay registered
 * from onCreate to onDestroy. A code of "0" shows a success toast and closes the screen; any other
 * code shows a failure toast.
 */
package com.ld.hotpot.activity.distribution;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.PayResultBean;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnWx;
    protected EditText etMoney;
    protected RoundTextView btnOk;

    /**
     * Created anew on every openWXPay call and null until the first payment is started.
     */
    IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("转入");
        super.setContentView(R.layout.activity_recharge);
        // Registration lets onPayResule receive PayResultBean events posted after the WeChat
        // client returns; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Only btn_ok gets this listener in initView, so this check is the only path that starts a
        // recharge.
        if (v.getId() == R.id.btn_ok) {
            upData();
        }
    }

    private void initView() {
        btnWx = findViewById(R.id.btn_wx);
        etMoney = findViewById(R.id.et_money);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    private void upData() {
        // Only emptiness is checked, so any non-empty text such as "0" or "abc" is sent to the
        // server as typed.
        if (TextUtils.isEmpty(etMoney.getText().toString())) {
            showToast("请输入金额");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("rechargeMoney", etMoney.getText().toString());
        params.put("payWay", "103");
        new InternetRequestUtils(this).post(params, "https://api.example/user/share/recharge", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsons = new JSONObject(result);
                    // payJson is a JSON document stored as a string inside data, which is why it
                    // needs its own JSONObject parse below.
                    JSONObject datas = jsons.getJSONObject("data");
                    String payJson = datas.getString("payJson");
                    JSONObject pays = new JSONObject(payJson);
                    // Arguments follow openWXPay's parameter order, and the "package" key ends up
                    // in PayReq.packageValue.
                    openWXPay(pays.getString("prepayid")
                            , pays.getString("partnerid")
                            , pays.getString("noncestr")
                            , pays.getString("timestamp")
                            , pays.getString("sign")
                            , pays.getString("package"));
                } catch (JSONException e) {
                    // A missing key or malformed body ends here with only a stack trace, so no
                    // toast appears and no payment is started.
                    e.printStackTrace();
                }
            }
        });
    }

    public void openWXPay(String prepayId, String partnerId, String nonceStr, String timeStamp, String sign, String packages) {
        //首先创建IWXAPI对象,第二个参数是你的AppId
        mWXApi = WXAPIFactory.createWXAPI(RechargeActivity.this, "YOUR_WECHAT_APP_ID");
        //将应用的appId注册到微信,即订阅微信的一系列回调，对于微信支付来说就是回调微信支付API
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq payReq = new PayReq();
        payReq.appId = "YOUR_WECHAT_APP_ID";                    //微信开放平台审核通过的应用APPID
        payReq.partnerId = partnerId;                           //微信支付分配的商户号
        payReq.prepayId = prepayId;                             //预支付交易会话ID
        payReq.packageValue = packages;     //扩展字段
        payReq.nonceStr = nonceStr;   //随机字符串
        payReq.timeStamp = timeStamp;                //时间戳
        payReq.sign = sign;                                 //签名
        // sendReq only hands the request to WeChat; the result comes back through onPayResule, not
        // here.
        mWXApi.sendReq(payReq);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPayResule(PayResultBean event) {
        // Only the exact string "0" counts as success; a code such as "-2" goes down the failure
        // branch.
        payResult(event.getCode().equals("0"));
    }

    private void payResult(boolean success) {
        showToast(success ? "充值成功" : "支付失败");
        // On failure the screen stays open, so the user can edit the amount and try again.
        if (success) {
            finish();
        }
    }
}
