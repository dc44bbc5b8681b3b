/*
 * Checkout screen that reads an order's id and amount from the launching intent, lets the user
 * pick WeChat or balance payment, and ends by routing to a result screen. initData parses the
 * "response" extra first, and falls back to the plain "id" and "orderRealMoney" extras when that
 * JSON can't be read. WeChat payment posts the order to the server and hands the returned signed
 * fields to the WeChat SDK; its outcome arrives later as an EventBus PayResultBean. Balance
 * payment learns its outcome directly from the server reply. Every outcome reaches payResult,
 * which finishes the screen, and onDestroy then removes the order-confirmation screens behind it.
 */
package com.ld.hotpot.activity.pay;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.obvotra.glib.bean.PayResultBean;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.food.ConfirmFoodsActivity;
import com.ld.hotpot.activity.food.ConfirmShareTablesActivity;
import com.ld.hotpot.activity.food.FoodDetailActivity;
import com.ld.hotpot.activity.group.GroupConfirmOrderActivity;
import com.ld.hotpot.activity.market.MarketConfirmActivity;
import com.ld.hotpot.activity.virtual.VirtualActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {


    protected TextView    tvPrice;
    protected RadioButton btnWx;
    protected RadioButton btnZfb;
    protected RadioButton btnYue;
    protected TextView btnOk;
    /**
     * Replaced with a new instance on each openWXPay call.
     */
    IWXAPI mWXApi;
    /**
     * Filled by initData, sent as "orderNo" to both payment endpoints and passed as "orderId" to
     * PaySuccessActivity.
     */
    String orderId    = "";
    /**
     * Set only by the radio clicks in onClick; btn_ok acts on "2" and "1".
     */
    String payWayType = "2";//支付类型付款方式( 1 余额  2 微信 3 支付宝) 默认2
    Dialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onPayResule receive the WeChat result; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        super.setContentView(R.layout.activity_pay);
        actionbar.setCenterText("收银台");
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        // The radio buttons only record the choice; nothing is charged until btn_ok is pressed.
        if (v.getId() == R.id.btn_wx) {
            payWayType = "2";
        } else if (v.getId() == R.id.btn_zfb) {
            payWayType = "3";
        } else if (v.getId() == R.id.btn_yue) {
            payWayType = "1";
        } else if (v.getId() == R.id.btn_ok) {
            //付款
            if (ObjectUtil.equals(payWayType, "2")) {
                //微信支付
                getWxPay();
            }else if (ObjectUtil.equals(payWayType, "1")) {
                //余额支付
                balancePay();
            }
        }
    }

    private void initView() {
        tvPrice = findViewById(R.id.tv_price);
        btnWx = findViewById(R.id.btn_wx);
        btnWx.setOnClickListener(this);
        btnZfb = findViewById(R.id.btn_zfb);
        btnZfb.setOnClickListener(this);
        btnYue = findViewById(R.id.btn_yue);
        btnYue.setOnClickListener(this);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);
    }

    private void initData() {
        // Holds the JSON of the order reply, read as data.orderRealMoney and data.id.
        String response = getIntent().getStringExtra("response");
        try {
            JSONObject object = new JSONObject(response);
            JSONObject data=object.getJSONObject("data");
            // BigDecimal keeps the amount text exactly as sent, so "12.50" is shown as ¥12.50.
            BigDecimal price = new BigDecimal(data.getString("orderRealMoney"));
            orderId=data.getString("id");
            tvPrice.setText("¥" + price.toString());
            // compareTo rather than equals, so "0.00" also counts as zero; BigDecimal.equals
            // treats 0.00 and 0 as different because their scales differ.
            if (price.compareTo(new BigDecimal("0")) == 0) {
                //如果实付为0,操作支付成功
                payResult(true);
            }
        } catch (Exception e) {
            // Any parse failure, including a null extra or a missing key, lands here; the
            // zero-amount shortcut is not applied on this path.
            e.printStackTrace();
            orderId = getIntent().getStringExtra("id");
            tvPrice.setText("¥" + getIntent().getStringExtra("orderRealMoney"));
        }
    }

    /**
     * Shows the outcome toast and always finishes; only a success opens another screen.
     */
    private void payResult(boolean isPaySuccess) {
        showToast(isPaySuccess?"支付成功":"支付失败");
        // Passed unchanged to PaySuccessActivity, which picks the order detail screen from it; 0
        // when absent.
        int orderType = getIntent().getIntExtra("orderType", 0);
        if (isPaySuccess) {
            //支付成功
            if (orderType == 809) {
                // For orderType 809 the user goes to VirtualActivity without the order id, and
                // PaySuccessActivity is skipped.
                startActivity(VirtualActivity.class);
            } else {
                Intent intent = new Intent(this, PaySuccessActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("orderType", orderType);
                startActivity(intent);
            }
        }
        // Finishing leads to onDestroy, which also clears the confirmation screens through
        // goDetail.
        finish();
    }

    /**
     * The server reply only prepares the WeChat order; the actual payment result comes later
     * through onPayResule, not through this callback.
     */
    private void getWxPay() {
        //微信支付
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderId);
        map.put("payWay","103");
        new InternetRequestUtils(this).post(map, "https://api.example/user/pay/wxPay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int e, String msg) {
                showToast(msg);
            }
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject dataJson=jsonObject.getJSONObject("data");
                    // data.payJson is a JSON string nested inside the JSON, so it is parsed a
                    // second time; a parse failure is only logged and the user sees no message.
                    String paySend = dataJson.getString("payJson");
                    //payJson 是字符串,再转换为JSONObject
                    JSONObject json = new JSONObject(paySend);
                    openWXPay(
                            json.getString("prepayid"),
                            json.getString("partnerid"),
                            json.getString("noncestr"),
                            json.getString("timestamp"),
                            json.getString("sign"), json.getString("package"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The server settles the balance payment itself, so a successful reply goes straight to
     * payResult(true) without the EventBus path.
     */
    private void balancePay() {
        //余额支付
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderId);
        new InternetRequestUtils(this).post(map, "https://api.example/user/pay/balancePay", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int e, String msg) {
                closeProgressDialog();
                // Errors whose message mentions the balance (余额) get a popup that stays until
                // confirmed, and other errors get a toast; in both cases the screen stays open so
                // another method can be chosen.
                if(msg.contains("余额")){
                    showTip(msg);
                }else {
                    showToast(msg);
                }
            }

            @Override
            public void onSuccess(String result) {
                closeProgressDialog();
                payResult(true);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed, not only back. When exitDialog isn't showing, any key counts as giving
        // up, and the screen closes with the failure toast.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        } else {
            showExit();
        }
        return true;
    }

    /**
     * Leaving counts as a failure: the failure toast is shown and the screen finishes with no
     * further screen.
     */
    private void showExit() {
        payResult(false);
    }


    /**
     * Popup with a single "确认" button whose confirm action is empty, so it only displays the
     * message.
     */
    private void showTip(String tip) {
        new XPopup.Builder(this).asConfirm(null,tip , null,"确认"
                , new OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }
                },null, true)

                .show();
    }

    //微信支付需要
    public void openWXPay(String prepayId, String partnerId, String nonceStr, String timeStamp, String sign, String packageValue) {
        // The API object is created and registered with the app id before each send, and
        // request.appId below uses the same id.
        mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWXApi.registerApp("YOUR_WECHAT_APP_ID");
        // Every field except appId comes straight from the server's payJson; sendReq hands the
        // request to WeChat.
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        request.packageValue = packageValue;
        request.nonceStr = nonceStr;
        request.timeStamp = timeStamp;
        request.sign = sign;
        mWXApi.sendReq(request);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // goDetail runs on every destroy, whether the payment succeeded, failed or the user left.
        goDetail();
    }

    /**
     * Removes these screens through the activity manager held by MyApp, covering each confirmation
     * flow that opens this checkout.
     */
    private void goDetail() {
        MyApp.getActivityManage().removeActivity(ConfirmFoodsActivity.class);
        MyApp.getActivityManage().removeActivity(FoodDetailActivity.class);
        MyApp.getActivityManage().removeActivity(ConfirmShareTablesActivity.class);
        MyApp.getActivityManage().removeActivity(GroupConfirmOrderActivity.class);
        MyApp.getActivityManage().removeActivity(MarketConfirmActivity.class);
    }

    /**
     * Receives the WeChat result posted on the EventBus; code "0" is treated as success and any
     * other code as failure.
     */
    @Subscribe
    public void onPayResule(PayResultBean payResultBean) {
        payResult(payResultBean.getCode().equals("0"));
    }
}
