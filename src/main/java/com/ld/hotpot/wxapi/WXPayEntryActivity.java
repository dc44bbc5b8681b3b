/*
 * Receives WeChat Pay results. onCreate builds the IWXAPI and passes it the launching intent,
 * onNewIntent does the same for later intents, and the SDK then calls onResp. onResp turns the
 * response code into a PayResultBean, posts it on the default EventBus and finishes the activity,
 * so subscribers learn the outcome after this screen closes.
 */
package com.ld.hotpot.wxapi;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvotra.glib.bean.PayResultBean;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so it exists before any later intent is
     * handled.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration succeeds because onPayResule carries @Subscribe; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
        Logger.d("12312132151--onCreate");
    }


    @Subscribe
    public void onPayResule(PayResultBean payResultBean) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that later getIntent calls return the newest
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
        Logger.d("12312132151--onNewIntent");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        Logger.d("12312132151--" + resp.getType() + resp.errStr + resp.transaction + resp.openId + resp.checkArgs());
        resp.getType();
        // Success is posted with code "0" and status "success"; every other errCode takes the
        // failure branch.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            //支付成功
            EventBus.getDefault().post(new PayResultBean("0", "success", "支付成功"));
            finish();
        } else {
            //支付失败
            Logger.d(resp.transaction + "errCode = " + resp.errCode);
            // Failures carry errCode as a string, and the message is 支付取消 for a user cancel or
            // 支付失败 followed by the code otherwise, for example errCode -1 gives ("-1", "error",
            // "支付失败-1").
            EventBus.getDefault().post(new PayResultBean(resp.errCode + "", "error", resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付取消" : "支付失败" + resp.errCode));
            finish();
        }
    }
}
