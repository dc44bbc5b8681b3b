/*
 * Receives WeChat SDK callbacks through the social SDK's base activity and reposts each response
 * on the default EventBus, registering in onCreate and unregistering in onDestroy.
 */
package com.ld.hotpot.wxapi;

import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus accepts a registration only if the object has at least one @Subscribe method,
        // which onWxResult supplies.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe
    public void onWxResult(BaseResp baseResp) {

    }

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        // The parent class handles the response first, and then the same BaseResp object is
        // delivered to every subscriber of that type.
        EventBus.getDefault().post(resp);
        Logger.d("resp = " + resp.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
