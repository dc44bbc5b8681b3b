/*
 * Confirms the purchase of one SKU. initView reads the SKU id, quantity and purchase type from the
 * launching Intent, then getDefault loads the goods details, the consumption-money balance and a
 * default address. editNum recomputes postage, item count and the payable total when the goods
 * data arrives and when the balance checkbox changes. The delivery buttons switch shippingType
 * between its two codes. On submit, an address must be present; then either a normal order is
 * posted and its response is handed to the payment screen, or a group order is posted, depending
 * on buyType.
 */
package com.ld.hotpot.activity.market;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.ld.hotpot.bean.ConfirmBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class MarketConfirmActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnUp;
    protected EditText etRemark;
    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvCity;
    protected TextView tvAddress;
    protected RelativeLayout llAddress;
    protected TextView tvPriceAll;
    protected ImageView ivOrderGoods;
    protected TextView tvTitle;
    protected TextView tvContent;
    protected RoundTextView tvNum;
    protected RoundLinearLayout llNum;
    protected LinearLayout llInfo;
    protected TextView tvCheck;
    protected RoundTextView btnZt;
    protected RoundTextView btnWl;
    protected TextView tvNum2;
    protected RoundLinearLayout llXfj;
    protected CheckBox cbXfj;
    protected TextView tvXfj;
    protected TextView tvYf;
    protected RoundLinearLayout llYf;
    /**
     * Postage as a decimal string. editNum rewrites it and adds it to the total, and it is "0.00"
     * when the goods ship free.
     */
    String yf = "0.00";
    AddressListBean.DataBean addressData;
    ConfirmBean.DataBean.SkuAndGoodsInfoVOBean skuAndGoodsInfoVO;
    /**
     * The user's consumption-money balance. It stays null until the confirm-data response is
     * parsed.
     */
    BigDecimal xfjMoney;
    String goodsSkuId = "";
    int buyNum = 1;
    /**
     * Chooses the submit path in onClick: "buy" posts a normal order, "lq" and "ptBuy" post a
     * group order, and any other value does nothing.
     */
    String buyType;
    String shippingType = "1";// 1物流 2自提

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_marlet_confirm);
        actionbar.setCenterText("订单确认");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_up) {
            if (ObjectUtils.equals(buyType, "buy")) {
                createOrder();
            } else if (ObjectUtils.equals(buyType, "lq")) {
                createTeamOrder();
            } else if (ObjectUtils.equals(buyType, "ptBuy")) {
                createTeamOrder();
            }
        } else if (v.getId() == R.id.ll_address) {
            Intent intent = new Intent(this, AddressActivity.class);
            intent.putExtra("type", "check");
            // Request code 100 is the one onActivityResult checks before it accepts a picked
            // address.
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.btn_zt) {
            // Pickup gets the highlight colour and text, and the logistics button goes back to
            // grey. The btn_wl branch mirrors this.
            shippingType = "2";
            btnZt.getDelegate().setBackgroundColor(0xffEE7000);
            btnWl.getDelegate().setBackgroundColor(0xffECECEC);
            btnZt.setTextColor(Color.WHITE);
            btnWl.setTextColor(0xff333333);
        } else if (v.getId() == R.id.btn_wl) {
            shippingType = "1";
            btnWl.getDelegate().setBackgroundColor(0xffEE7000);
            btnZt.getDelegate().setBackgroundColor(0xffECECEC);
            btnWl.setTextColor(Color.WHITE);
            btnZt.setTextColor(0xff333333);
        }

    }

    /**
     * 刷新运费、数量和订单总额
     */
    private void editNum() {
        // An isFreePostage value of 1 means zero postage and the free-shipping label. Any other
        // value uses the server's postage price.
        if (skuAndGoodsInfoVO.getIsFreePostage() == 1) {
            yf = "0.00";
            tvYf.setText("包邮");
        } else {
            yf = skuAndGoodsInfoVO.getPostagePrice();
            tvYf.setText(yf + "元");
        }
        tvNum.setText("共" + buyNum + "件");
        tvNum2.setText("共" + buyNum + "件");
        // 订单总额
        String total = MoneyUtils.Algorithm.add(MoneyUtils.Algorithm.multiply(MoneyUtils.Algorithm.add(skuAndGoodsInfoVO.getPrice(), "0"), String.valueOf(buyNum)), yf);
        if (cbXfj.isChecked()) {
            // The balance is subtracted only when it fits within the total. A balance of 10
            // against 31 leaves 21, while a balance of 40 clamps the total to "0".
            if (xfjMoney.compareTo(new BigDecimal(total)) <= 0) {
                total = new BigDecimal(total).subtract(xfjMoney).toString();
            } else {
                total = "0";
            }
        }
        tvPriceAll.setText(total);
    }

    //初始化控件
    private void initView() {
        btnUp = findViewById(R.id.btn_up);
        btnUp.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvCity = findViewById(R.id.tv_city);
        tvAddress = findViewById(R.id.tv_address);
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
        goodsSkuId = getIntent().getStringExtra("goodsSkuId");
        // Integer.parseInt throws if the "buyNum" extra is missing or not an integer, so callers
        // must pass it as a numeric string.
        buyNum = Integer.parseInt(getIntent().getStringExtra("buyNum"));
        buyType = getIntent().getStringExtra("buyType");
        btnZt = findViewById(R.id.btn_zt);
        btnZt.setOnClickListener(this);
        btnWl = findViewById(R.id.btn_wl);
        btnWl.setOnClickListener(this);
        tvNum2 = findViewById(R.id.tv_num2);
        llXfj = findViewById(R.id.ll_xfj);
        cbXfj = findViewById(R.id.cb_xfj);
        tvXfj = findViewById(R.id.tv_xfj);
        tvYf = findViewById(R.id.tv_yf);
        llYf = findViewById(R.id.ll_yf);
        cbXfj.setChecked(false);
        // Clicking the checkbox always sets it back to unchecked and shows a toast.
        cbXfj.setOnClickListener(v -> {
            cbXfj.setChecked(false);
            showToast("消费金升级中");
        });
        // getDefault runs last because it needs goodsSkuId, read above, and its callback writes
        // into the views bound here.
        getDefault();
    }

    /**
     * 设置界面数据
     */
    private void setInfo() {
        Glide.with(MyApp.getApplication()).load(skuAndGoodsInfoVO.getGoodsInfoVO().getHeadImg()).apply(options).into(ivOrderGoods);
        tvTitle.setText(skuAndGoodsInfoVO.getGoodsInfoVO().getName());
        tvContent.setText("规格参数：" + skuAndGoodsInfoVO.getName());
        // editNum reads skuAndGoodsInfoVO, so this method must run only after the getDefault
        // response has assigned it.
        editNum();
    }

    /**
     * 获取订单确认数据及默认地址
     */
    public void getDefault() {
        Map<String, String> requestData = new HashMap<>();
        requestData.put("skuId", goodsSkuId);
        new InternetRequestUtils(this).post(requestData, "https://api.shop.example/market/confirmOrderData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                ConfirmBean.DataBean data = new Gson().fromJson(response, ConfirmBean.class).getData();
                // The server's consumption money must be a numeric string, or this BigDecimal
                // parse throws.
                xfjMoney = new BigDecimal(data.getConsumptionMoney());
                if (xfjMoney.compareTo(new BigDecimal("0")) > 0) {
                    // The listener that recalculates the total is attached only when the balance
                    // is positive. Otherwise the balance row is hidden.
                    cbXfj.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        editNum();
                    });
                    tvXfj.setText("当前剩余消费金" + data.getConsumptionMoney() + "元");
                    llXfj.setVisibility(View.VISIBLE);
                } else {
                    llXfj.setVisibility(View.GONE);
                }
                // These fields are assigned before initAddress and setInfo because both methods
                // read them.
                skuAndGoodsInfoVO = data.getSkuAndGoodsInfoVO();
                addressData = data.getOrderAddressVO();
                initAddress();
                setInfo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 that carries data replaces the address. A
        // cancel keeps the current one.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (data == null) {
                    return;
                }
                String addInfo = data.getStringExtra("addInfo");
                // The picker returns the chosen address as JSON in the "addInfo" extra.
                addressData = new Gson().fromJson(addInfo, AddressListBean.DataBean.class);
                initAddress();
            }
        }
    }

    /**
     * 初始化地址
     */
    private void initAddress() {
        // With no address, the views are left as they are, so an earlier address stays on screen.
        if (!ObjectUtils.isEmpty(addressData)) {
            llAddress.setVisibility(View.VISIBLE);
            tvCheck.setVisibility(View.GONE);
            tvName.setText(addressData.getName());
            tvPhone.setText(addressData.getPhone());
            tvCity.setText(addressData.getAddressName());
            tvAddress.setText(addressData.getAddress());
        }
    }

    /**
     * 创建普通订单
     */
    private void createOrder() {
        if (ObjectUtils.isEmpty(addressData)) {
            showToast("请选择收货地址");
            return;
        }
        // The button stays disabled while the request runs so repeated taps can't send duplicate
        // orders. Both callbacks re-enable it.
        btnUp.setEnabled(false);
        Map<String, String> requestData = new HashMap<>();
        requestData.put("remarks", etRemark.getText().toString());
        requestData.put("orderAddressId", addressData.getId());
        requestData.put("deliveryMode", shippingType);
        // Sends "1" to ask for the balance deduction and "0" otherwise, following the checkbox.
        requestData.put("isConsumptionMoney", cbXfj.isChecked() ? "1" : "0");
        requestData.put("skuId", goodsSkuId);
        requestData.put("num", String.valueOf(buyNum));
        new InternetRequestUtils(this).post(requestData, "https://api.shop.example/market/submitOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                btnUp.setEnabled(true);
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                btnUp.setEnabled(true);
                closePage(response);
            }
        });
    }

    /**
     * 跳转支付界面同时关闭相关界面
     */
    private void closePage(String response) {
        Intent intent = new Intent(this, PayActivity.class);
        // The raw order response is forwarded unchanged to the payment screen.
        intent.putExtra("response", response);
        intent.putExtra("type", "market");
        intent.putExtra("orderType", 801);
        startActivity(intent);
        // After the payment screen starts, the goods detail screen is removed through the app's
        // activity manager and this page finishes.
        MyApp.getActivityManage().removeActivity(MarketGoodsDetailActivity.class);
        finish();
    }

    /**
     * 创建拼团订单
     */
    private void createTeamOrder() {
        if (ObjectUtils.isEmpty(addressData)) {
            showToast("请选择收货地址");
            return;
        }
        Map<String, String> requestData = new HashMap<>();
        // Group orders read batchNum from the launching Intent and use different keys from
        // createOrder (remark, shippingAddressId, sum), with a fixed shippingAddressType. Neither
        // the delivery choice nor the balance flag is sent.
        requestData.put("batchNum", getIntent().getStringExtra("batchNum"));
        requestData.put("remark", etRemark.getText().toString());
        requestData.put("shippingAddressId", addressData.getId());
        requestData.put("shippingAddressType", "1");
        requestData.put("skuId", goodsSkuId);
        requestData.put("sum", String.valueOf(buyNum));
        new InternetRequestUtils(this).post(requestData, "", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errors) {
                showToast(errors);
            }

            @Override
            public void onSuccess(String response) {
                // Success only shows a toast, and this page stays open.
                showToast("下单成功");
            }
        });
    }
}
