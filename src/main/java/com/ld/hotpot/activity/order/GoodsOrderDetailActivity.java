/*
 * Shows one goods order loaded from the orderDetails endpoint by the "orderId" intent extra, and
 * offers actions that depend on the order state. getData parses the response into orderData, fills
 * the address, money, refund, state and goods views, and binds the goods snapshots to a one-column
 * list. onClick works only after orderData is set: for state 888 the first button opens
 * PayActivity; for state 2 the first button opens LogisticsActivity and the second confirms
 * receipt, which reloads the order. Money strings get a "¥" prefix unless they already start with
 * one.
 */
package com.ld.hotpot.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.OrderDetailBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class GoodsOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    RBaseAdapter<OrderDetailBean.DataBean.GoodsSnapshotBean> adapter;
    OrderDetailBean.DataBean orderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("订单详情");
        super.setContentView(R.layout.activity_order_detail);
        initView();
        // getData must run after initView, because its callback writes into the views that
        // initView looks up.
        getData();
    }

    @Override
    public void onClick(View v) {
        // orderData stays null until the first load succeeds, so clicks made before then are
        // ignored.
        if (ObjectUtil.isEmpty(orderData)) {
            Logger.d("");
            return;
        }
        // The refund and customer buttons have listeners but perform no action in this handler.
        if (v.getId() == R.id.btn_refund || v.getId() == R.id.btn_customer) {
            // refund and customer service clicks do nothing here
        } else if (v.getId() == R.id.btn_first) {
            // For the first button, state 888 starts payment with id, real money, type "market"
            // and order type, while state 2 opens tracking for this order; any other state does
            // nothing.
            if (orderData.getOrderState() == 888) {
                Intent intent = new Intent(this, PayActivity.class);
                intent.putExtra("id", orderData.getId());
                intent.putExtra("orderRealMoney", orderData.getOrderRealMoney());
                intent.putExtra("type", "market");
                intent.putExtra("orderType", orderData.getOrderType());
                startActivity(intent);
            } else if (orderData.getOrderState() == 2) {
                Intent intent = new Intent(this, LogisticsActivity.class);
                intent.putExtra("orderId", orderData.getId());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btn_second) {
            // The second button acts only in state 2.
            if (orderData.getOrderState() == 2) confirm();
        } else if (v.getId() == R.id.tv_order_no) {
            // Tapping the order number copies the order id via copyTxt.
            copyTxt(orderData.getId());
        }
    }

    private void confirm() {
        Map<String, String> map = new HashMap<>();
        // Sends the "orderId" extra that opened this screen, the same id getData uses.
        map.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).post(map, "https://api.example/user/goodsOrder/confirmReceipt", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                // Reloads the order so the state banner and the bottom buttons follow the new
                // state.
                getData();
            }
        });
    }

    private void initView() {
        llState = findViewById(R.id.ll_state);
        llInfo = findViewById(R.id.ll_info);
        llAddress = findViewById(R.id.ll_address);
        tvGoodsAll = findViewById(R.id.tv_goods_all);
        llGoodsAll = findViewById(R.id.ll_goods_all);
        tvPayMoney = findViewById(R.id.tv_pay_money);
        llPay = findViewById(R.id.ll_pay);
        tvFreight = findViewById(R.id.tv_freight);
        llFreight = findViewById(R.id.ll_freight);
        btnRefund = findViewById(R.id.btn_refund);
        btnRefund.setOnClickListener(this);
        tvOrderAll = findViewById(R.id.tv_order_all);
        llOrderAll = findViewById(R.id.ll_order_all);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderNo.setOnClickListener(this);
        tvOrderCreateTime = findViewById(R.id.tv_order_create_time);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        btnFirst = findViewById(R.id.btn_first);
        btnFirst.setOnClickListener(this);
        btnSecond = findViewById(R.id.btn_second);
        btnSecond.setOnClickListener(this);
        tvNamePhone = findViewById(R.id.tv_name_phone);
        tvAddress = findViewById(R.id.tv_address);
        goodsList = findViewById(R.id.goods_list);
        // A single-column grid; nested scrolling is off so the list does not scroll on its own
        // inside the page.
        goodsList.setNestedScrollingEnabled(false);
        goodsList.setLayoutManager(new GridLayoutManager(this, 1));
        ivState = findViewById(R.id.iv_state);
        tvOrderState = findViewById(R.id.tv_order_state);
        llBottom = findViewById(R.id.ll_bottom);
    }

    /**
     * View references filled in by initView and written by the getData callback.
     */
    protected LinearLayout llState;
    protected ImageView ivState;
    protected LinearLayout llInfo;
    protected LinearLayout llAddress;
    protected TextView tvNamePhone;
    protected TextView tvAddress;
    protected RecyclerView goodsList;
    protected TextView tvGoodsAll;
    protected LinearLayout llGoodsAll;
    protected TextView tvPayMoney;
    protected LinearLayout llPay;
    protected TextView tvFreight;
    protected LinearLayout llFreight;
    protected TextView btnRefund;
    protected TextView tvOrderAll;
    protected LinearLayout llOrderAll;
    protected TextView tvOrderNo;
    protected TextView tvOrderCreateTime;
    protected ImageView btnCustomer;
    protected LinearLayout llBottom;
    protected TextView btnFirst;
    protected TextView btnSecond;
    protected TextView tvOrderState;

    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).post(map, "https://api.example/user/goodsOrder/orderDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String json) {
                orderData = new Gson().fromJson(json, OrderDetailBean.class).getData();

                // The address block shows only for delivery mode 1 and is hidden for every other
                // mode.
                llAddress.setVisibility(orderData.getDeliveryMode() == 1 ? View.VISIBLE : View.GONE);
                tvAddress.setText(orderData.getReceivingAddress());
                tvNamePhone.setText(orderData.getReceiverName() + "   " + orderData.getReceiverPhone());
                // addPrefixIfNot turns "12.50" into "¥12.50" and leaves "¥12.50" unchanged.
                tvGoodsAll.setText(StrUtil.addPrefixIfNot(orderData.getGoodsRealMoney(), "¥"));
                tvPayMoney.setText(StrUtil.addPrefixIfNot(orderData.getOrderRealMoney(), "¥"));
                tvFreight.setText(StrUtil.addPrefixIfNot(orderData.getPostageMoney(), "¥"));
                tvOrderAll.setText(StrUtil.addPrefixIfNot(orderData.getOrderTotalMoney(), "¥"));
                tvOrderNo.setText(orderData.getId());
                tvOrderCreateTime.setText(orderData.getCreateTime());
                // The refund button shows only when canRefund is 1.
                btnRefund.setVisibility(orderData.getCanRefund() == 1 ? View.VISIBLE : View.GONE);

                // 顶部
                llState.setVisibility(orderData.getOrderState() == 888 ? View.GONE : View.VISIBLE);
                // The state image and text are mapped from the order state by TypeStringUtil; the
                // banner itself is hidden for state 888.
                ivState.setImageResource(TypeStringUtil.getOrderImg(orderData.getOrderState()));
                tvOrderState.setText(TypeStringUtil.getOrderState(orderData.getOrderState()));
                // 商品
                adapter = new RBaseAdapter<OrderDetailBean.DataBean.GoodsSnapshotBean>(R.layout.item_order_goods, orderData.getGoodsSnapshot()) {
                    @Override
                    protected void convert(BaseViewHolder holder, OrderDetailBean.DataBean.GoodsSnapshotBean item) {
                        holder.setText(R.id.tv_title, item.getName());
                        holder.setText(R.id.tv_num, "x" + item.getNum());
                        holder.setText(R.id.tv_tag, "规格参数：" + item.getInfo());
                        Glide.with(MyApp.getApplication())
                                .load(item.getHeadImg())
                                .apply(options)
                                .into((ImageView) holder.getView(R.id.iv_order_goods));
                        holder.setText(R.id.tv_goods_price, StrUtil.addPrefixIfNot(item.getGoodsTotalPrice(), "¥"));
                    }
                };
                // A new adapter is set on every load, so a reload after confirming receipt
                // replaces the rows; the bottom bar is then set up for the state by
                // TypeStringUtil.setBottom.
                goodsList.setAdapter(adapter);

                // 底部按钮
                TypeStringUtil.setBottom(llBottom, btnFirst, btnSecond, orderData.getOrderState());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ObjectUtil.equals gives false when the extra is absent, so backHome runs only when
        // "isBackHome" is exactly "1".
        if (ObjectUtil.equals(getIntent().getStringExtra("isBackHome"), "1"))
            backHome();
    }
}
