/*
 * Confirms a group-buy order for one batch and submits it. onCreate binds views and reads buyNum,
 * integrate and buyType from the launching intent, then getDefault fetches the goods and default
 * address for batchNum. setInfo and editNum fill in the goods row and the price totals, and
 * initAddress fills in the address block. Tapping the address block opens AddressActivity, whose
 * result replaces the address. Submitting goes through createTeamOrder, which posts to a
 * free-receive or discount-buy endpoint depending on the intent's type, and closePage then opens
 * payment unless the type is free.
 */
package com.ld.hotpot.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.MoneyUtils;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.address.AddressActivity;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.AddressListBean;
import com.ld.hotpot.bean.ConfirmGroupBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    protected RoundTextView btnUp;
    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvCity;
    protected TextView tvAddress;
    protected TextView tvPrice1;
    protected TextView tvPrice3;
    protected TextView tvPrice4;
    protected EditText etRemark;
    protected TextView tvPriceAll;
    protected RelativeLayout llAddress;
    protected ImageView ivOrderGoods;
    protected TextView tvTitle;
    protected TextView tvContent;
    protected RoundTextView tvNum;
    protected RoundLinearLayout llNum;
    protected LinearLayout llInfo;
    protected TextView tvCheck;
    protected TextView tvIntegrate;
    protected LinearLayout llIntegrate;
    protected TextView tvYf;

    /**
     * Goods data from getDefault. editNum and setInfo dereference it, so they only work after that
     * request succeeds.
     */
    ConfirmGroupBean.DataBean.LegUpGroupGoodsVOBean goodsVO;
    AddressListBean.DataBean addressData;
    String buyType;
    /**
     * Postage amount as a string, kept at 0.00 for free-postage goods.
     */
    String yf = "0.00";
    int buyNum = 1;
    /**
     * Amount read from the intent's integrate extra (default 0). It is added to the unit price
     * before multiplying by buyNum.
     */
    int integrate;
    /**
     * Copy of the intent's type extra, stored by createTeamOrder so that closePage can tell a free
     * order from a paid one.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group_confirm);
        actionbar.setCenterText("订单确认");
        initView();
        getDefault();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            // All three recognised buy types submit the same way. Any other buyType makes the
            // button do nothing.
            if (ObjectUtils.equals(buyType, "buy")) {
                createTeamOrder();
            } else if (ObjectUtils.equals(buyType, "lq")) {
                createTeamOrder();
            } else if (ObjectUtils.equals(buyType, "ptBuy")) {
                createTeamOrder();
            }
        } else if (v.getId() == R.id.ll_address) {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("type", "check");
            // Request code 100 is the one onActivityResult checks for the picked address.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.cb_integrate) {
            editNum();
        }
    }

    private void editNum() {
        // Recomputes the totals as multiply(add(activityPrice, integrate), buyNum) plus postage.
        // For example, an activity price of 20.00, integrate 5, buyNum 2 and postage 6.00 give a
        // goods amount of 50 and a total of 56. With free postage the total would be 50.
        if (goodsVO.getIsFreePostage() == 1) {
            yf = "0.00";
            tvYf.setText("包邮");
        } else {
            yf = goodsVO.getPostagePrice();
            tvYf.setText(yf + "元");
        }

        tvNum.setText("共" + buyNum + "件");
        tvPrice3.setText("¥" + yf);
        String temp = MoneyUtils.Algorithm.add(goodsVO.getActivityPrice(), String.valueOf(integrate));
        String goodsMoney = MoneyUtils.Algorithm.multiply(temp, String.valueOf(buyNum));
        tvPrice1.setText("¥" + goodsMoney);
        String all = MoneyUtils.Algorithm.add(goodsMoney, yf);
        tvPrice4.setText("¥" + all);
        tvPriceAll.setText(all);
    }

    private void initView() {
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);

        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvCity = findViewById(R.id.tv_city);
        tvAddress = findViewById(R.id.tv_address);
        tvPrice1 = findViewById(R.id.tv_price1);
        tvPrice3 = findViewById(R.id.tv_price3);
        tvPrice4 = findViewById(R.id.tv_price4);
        etRemark = findViewById(R.id.et_remark);
        tvPriceAll = findViewById(R.id.tv_price_all);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        ivOrderGoods = findViewById(R.id.iv_order_goods);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvNum = findViewById(R.id.tv_num);
        llNum = findViewById(R.id.ll_num);
        llInfo = findViewById(R.id.ll_info);
        tvCheck = findViewById(R.id.tv_check);
        tvIntegrate = findViewById(R.id.tv_integrate);
        llIntegrate = findViewById(R.id.ll_integrate);

        // buyNum arrives as a string extra, and Integer.parseInt throws if it is missing or not a
        // number, so the launching screen must supply it.
        buyNum = Integer.parseInt(getIntent().getStringExtra("buyNum"));
        integrate = getIntent().getIntExtra("integrate", 0);
        buyType = getIntent().getStringExtra("buyType");
        tvYf = findViewById(R.id.tv_yf);
    }

    private void setInfo() {
        // The image loads through the application context, so the request is not tied to this
        // activity's lifecycle.
        Glide.with(MyApp.getApplication()).load(goodsVO.getHeadImg()).apply(options).into(ivOrderGoods);
        tvTitle.setText(goodsVO.getGoodsName());
        tvContent.setText(goodsVO.getSkuName());

        editNum();
    }

    public void getDefault() {
        Map<String, String> params = new HashMap<>();
        params.put("batchNum", getIntent().getStringExtra("batchNum"));
        new InternetRequestUtils(this).post(params, "https://api.example/user/group/confirmOrderData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                // Expects the response to carry data with a goods object. On error nothing is
                // filled in, and onErrors shows the message.
                ConfirmGroupBean.DataBean dataBean = new Gson().fromJson(response, ConfirmGroupBean.class).getData();
                // The address here is the server's default and can be empty, in which case
                // initAddress leaves the address block unchanged.
                goodsVO = dataBean.getLegUpGroupGoodsVO();
                addressData = dataBean.getOrderAddressVO();

                setInfo();
                initAddress();
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // A picker result without data is ignored and the current address is kept.
                if (data == null) {
                    return;
                }

                String addInfo = data.getStringExtra("addInfo");
                // The picker returns the chosen address as JSON in addInfo. It is parsed into the
                // same bean type that the server's default address uses.
                addressData = new Gson().fromJson(addInfo, AddressListBean.DataBean.class);
                initAddress();
            }
        }
    }

    private void initAddress() {
        // With an address present, the address block is shown and the tv_check prompt is hidden.
        // With none, nothing changes here.
        if (!ObjectUtils.isEmpty(addressData)) {
            llAddress.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.GONE);
            tvName.setText(addressData.getName());
            tvPhone.setText(addressData.getPhone());
            tvCity.setText(addressData.getAddressName());
            tvAddress.setText(addressData.getAddress());
        }
    }

    private void closePage(String response) {
        // Only non-free orders go on to PayActivity, carrying the raw order response and orderType
        // 806. Free orders skip payment.
        if (!ObjectUtil.equals(type, "free")) {
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("response", response);
            intent.putExtra("type", "group");
            intent.putExtra("orderType", 806);
            startActivity(intent);
        }

        // Both paths drop GroupDetailActivity from the app's activity manager before closing this
        // screen.
        MyApp.getActivityManage().removeActivity(GroupDetailActivity.class);
        finish();
    }

    /**
     * 团长免费领取或优惠购买下单
     */
    private void createTeamOrder() {
        // An order needs a shipping address. Without one the user is prompted and no request is
        // sent.
        if (ObjectUtils.isEmpty(addressData)) {
            showToast("请选择收货地址");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("batchNum", getIntent().getStringExtra("batchNum"));
        params.put("remarks", etRemark.getText().toString());
        params.put("orderAddressId", addressData.getId());
        // Delivery mode is always sent as 1.
        params.put("deliveryMode", "1");

        // type is stored before the request so that closePage in the success callback reads the
        // same value that chose the endpoint.
        type = getIntent().getStringExtra("type");
        String url = ObjectUtil.equals(type, "free") ? "https://api.example/user/group/organizerFreeReceive" : "https://api.example/user/group/organizerDiscountBuy";
        new InternetRequestUtils(this).post(params, url, new InternetRequestUtils.ApiResule() {
            @Override
            public void onSuccess(String response) {
                closePage(response);
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }
        });
    }
}
