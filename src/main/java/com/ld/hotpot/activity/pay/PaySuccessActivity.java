/*
 * Post-payment screen that loads recommended goods into a TjView and offers two exits: back home,
 * or to the order detail screen that matches the orderType passed from PayActivity. The
 * recommendation request starts in onCreate and fills the view when the reply arrives; an error
 * only shows a toast. The order button forwards the orderId extra together with isBackHome "1" and
 * finishes this screen.
 */
package com.ld.hotpot.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.flyco.roundview.RoundTextView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.TjView;
import com.ld.hotpot.activity.order.FoodsOrderDetailActivity;
import com.ld.hotpot.activity.order.GoodsOrderDetailActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.HomePageGoodsDataVOListBean;
import com.ld.hotpot.bean.UserLikeBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    protected TjView           tjView;
    protected RoundTextView btnGoHome;
    protected RoundTextView    btnOrder;

    /**
     * Set from the last successful getUserLike reply; null until then.
     */
    List<HomePageGoodsDataVOListBean> goodsData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_pay_success);
        initView();
        getGoodsData();
    }

    private void getGoodsData() {
        //推荐的商品
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api.example/user/personalCenter/getUserLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int e, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String result) {
                // Gson maps the whole reply onto UserLikeBean, and the data list it returns goes
                // straight to the TjView.
                goodsData = new Gson().fromJson(result, UserLikeBean.class).getData();
                tjView.initData(goodsData);
            }
        });
    }

    private void initView() {
        tjView = findViewById(R.id.tj_view);
        btnGoHome = findViewById(R.id.btn_go_home);
        btnGoHome.setOnClickListener(this);
        btnOrder = findViewById(R.id.btn_order);
        btnOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_go_home) {
            backHome();
        } else if (v.getId() == R.id.btn_order) {
            Intent intent;
            // Defaults to 0 when absent, which falls to the default branch below.
            int orderType = getIntent().getIntExtra("orderType", 0);
            // 801, 802 and 806 open the goods order detail and 803 and 807 the food order detail;
            // any other value, such as 0, only closes this screen.
            switch (orderType) {
                case 801:
                case 802:
                case 806:
                    //商品订单详情
                    intent = new Intent(this, GoodsOrderDetailActivity.class);
                    break;
                case 803:
                case 807:
                    //餐食订单详情
                    intent = new Intent(this, FoodsOrderDetailActivity.class);
                    break;
                default:
                    finish();
                    return;
            }
            intent.putExtra("orderId", getIntent().getStringExtra("orderId"));
            // Sent as the string "1", so the receiving screen has to read it with getStringExtra.
            intent.putExtra("isBackHome", "1");
            startActivity(intent);
            finish();
        }
    }
}
